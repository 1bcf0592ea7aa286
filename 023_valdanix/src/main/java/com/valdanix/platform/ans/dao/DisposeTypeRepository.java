/*
 * Reads a tenant's dispose types by tenant, by code or by a list of ids, and bulk-deletes them by
 * id.
 */
package com.valdanix.platform.ans.dao;

import com.valdanix.platform.ans.entity.DisposeTypeModel;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface DisposeTypeRepository extends BaseRepository<DisposeTypeModel, Long> {
    @Query("select model from DisposeTypeModel model where tenantId=?1")
    List<DisposeTypeModel> findByTenantId(String tenantId);

    /**
     * If a tenant has more than one row with this code, Spring Data throws instead of picking one.
     */
    @Query("select model from DisposeTypeModel model where tenantId=?1 and code=?2 ")
    DisposeTypeModel findByTenantIdAndCode(String tenantId,String code);

    @Query("select model from DisposeTypeModel model where tenantId=?1 and id in (?2)")
    List<DisposeTypeModel> findByTenantIdAndIds(String tenantId, List<Long> ids);

    /**
     * A JPQL bulk delete runs in its own transaction, bypasses entity lifecycle callbacks and
     * cascades, and does not filter by tenant.
     */
    @Modifying
    @Transactional
    @Query("delete from DisposeTypeModel model where model.id in (?1)")
    void deleteByIds(List<Long> ids);
}
