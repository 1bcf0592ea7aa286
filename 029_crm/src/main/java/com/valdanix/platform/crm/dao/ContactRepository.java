/*
 * Paged contact search where name and phone are both matched by prefix.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Contact;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ContactRepository extends BaseRepository<Contact, Long> {

    /**
     * Both conditions must hold. The Pageable supplies ordering and paging, and countQuery counts
     * the same rows.
     */
    @Query(nativeQuery = true, value = "select * from contact where name like ?1% and phone like ?2% order by ?#{#pageable}", countQuery = "select count(*) from contact where name like ?1% and phone like ?2%")
    Page<Contact> getLikeNameAndPhone(String name, String phone, Pageable pageable);
}
