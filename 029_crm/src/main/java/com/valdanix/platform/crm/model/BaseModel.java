/*
 * Mapped superclass that gives each subclass entity this id column in its own table; the id stays
 * null until the row is inserted.
 */
package com.valdanix.platform.crm.model;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Shared base of the CRM entities: a database-generated Long id.
 */
@MappedSuperclass
public abstract class BaseModel implements Serializable {

    /**
     * IDENTITY leaves the value to the database's auto-increment.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
