/*
 * JPA entity for a business opportunity progress step in bo_advance_steps, holding a required
 * name, position and score on top of the generated id.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One step of a business opportunity's progress, numbered 1..n by orderIndex, scores rising with it.
 */
@Entity
@Table(name = "bo_advance_steps")
public class BoAdvanceSteps extends BaseModel {

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Required; no unique constraint, so two steps can share a position.
     */
    @Column(name = "order_index", nullable = false)
    private Integer orderIndex;

    /**
     * Integer column; the mapping neither ties its value to orderIndex nor bounds its range.
     */
    @Column(name = "score", nullable = false)
    private Integer score;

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

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
