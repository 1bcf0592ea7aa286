/*
 * JPA entity for one stored raw message: a database-generated id, the save time, the name of the
 * sending DAS server and the message text, with plain getters and setters.
 */
package com.valdanix.dms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A raw message a DAS server pushed: when it was saved, which DAS server sent it, and its text.
 */
@Entity
public class DeviceRawMessageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY lets the database assign the id on insert, so a new row is saved with id still
     * null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Long dateTime;

    private String dasServer;

    /**
     * A TEXT column keeps long messages from being cut to the provider's default length for a
     * String column.
     */
    @Column(columnDefinition = "TEXT")
    private String message;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDasServer() {
        return dasServer;
    }

    public void setDasServer(String dasServer) {
        this.dasServer = dasServer;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
