/*
 * JPA entity for an agreement progress step, mapped to agreement_advance_steps with a generated id
 * from BaseModel and two required columns.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One step of an agreement's progress; steps are numbered 1..n by orderIndex.
 */
@Entity
@Table(name = "agreement_advance_steps")
public class AgreementAdvanceSteps extends BaseModel {

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * No unique constraint is declared, so two steps may share an index.
     */
    @Column(name = "order_index", nullable = false)
    private Integer orderIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
