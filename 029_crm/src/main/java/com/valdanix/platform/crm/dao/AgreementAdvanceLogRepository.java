/*
 * Native SQL lookups and bulk deletes for an agreement's progress log rows. Each row ties an
 * agreement to one advance step.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.AgreementAdvanceLog;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AgreementAdvanceLogRepository extends BaseRepository<AgreementAdvanceLog, Long> {

    /**
     * Joins log to steps and keeps the row whose step has order_index 1. It returns null if there
     * is none and throws if several match.
     */
    @Query(nativeQuery = true, value = "select * from agreement_advance_log aal, agreement_advance_steps aas where aal.agreement_advance_steps_id = aas.id and aal.agreement_id = ?1 and aas.order_index = 1")
    AgreementAdvanceLog findAgreementAdvanceFirstLog(Long id);

    /**
     * Looks up the log row for one agreement and one step pair. It returns null when that pair has
     * no row.
     */
    @Query(nativeQuery = true, value = "select * from agreement_advance_log where agreement_id = ?1 and agreement_advance_steps_id = ?2")
    AgreementAdvanceLog findAgreementAdvanceLog(Long agreementId, Long agreementAdvanceStepsId);

    @Query(nativeQuery = true, value = "select * from agreement_advance_log where agreement_advance_steps_id = ?1")
    List<AgreementAdvanceLog> findAllByAgreementAdvanceSteps(Long agreementAdvanceStepsId);

    /**
     * A bulk delete that bypasses the persistence context. It needs a write transaction from the
     * caller, since the method declares none.
     */
    @Modifying
    @Query(nativeQuery = true, value = "delete from agreement_advance_log where id in (?1)")
    void deleteByIdIn(List<Long> agreements);
}
