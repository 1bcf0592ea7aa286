/*
 * Looks up a billing title by its taxpayer number, returning null when absent.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.BillTitle;

import org.springframework.stereotype.Repository;

@Repository
public interface BillTitleRepository extends BaseRepository<BillTitle, Long> {
    BillTitle findByTaxpayerNumber(String taxpayerNumber);
}
