/*
 * Holds one opportunity step's id, name, position and score.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * Business opportunity progress step as the API shows it.
 */
public class BoAdvanceStepsDto implements Serializable {

    private Long id;

    private String name;

    /**
     * Position among the steps; an Integer, so it can be null.
     */
    private Integer orderIndex;

    /**
     * Whole-number score tied to the step; can be null.
     */
    private Integer score;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
