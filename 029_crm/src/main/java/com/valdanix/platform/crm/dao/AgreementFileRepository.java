/*
 * Finds the link row between an agreement and a file, keyed by agreement id plus a string file id.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.AgreementFile;

import org.springframework.stereotype.Repository;

@Repository
public interface AgreementFileRepository extends BaseRepository<AgreementFile, Long> {

    AgreementFile findByAgreementIdAndFileId(Long agreementId, String fileId);
}
