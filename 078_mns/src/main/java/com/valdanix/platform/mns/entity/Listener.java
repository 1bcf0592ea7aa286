/*
 * JPA entity for one stored listener row. Deletion is soft: the row stays and only its status and
 * deletion time change. Callers are expected to call initForCreate before the first save and
 * initForDelete when removing; between them only the setters change the stored values.
 */
package com.valdanix.platform.mns.entity;

import com.valdanix.platform.mns.common.Status;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stored message listener: params kept as JSON text, deleted ones kept with status DELETED.
 */
@Entity
public class Listener {

    /**
     * Assigned by the database's identity column on insert, so it stays null until the entity is
     * first persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String tenantId;

    /**
     * Declared as TEXT so the serialised params are not cut to JPA's default string column length
     * of 255.
     */
    @Column(columnDefinition = "TEXT")
    private String jsonParams;

    private String destination;

    /**
     * Name of a MessageType constant.
     */
    private String messageType;

    private String topic;

    /**
     * Stored by constant name, so reordering Status constants leaves existing rows readable, but
     * renaming one does not.
     */
    @Enumerated(EnumType.STRING)
    private Status status;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdTime;

    @Temporal(TemporalType.TIMESTAMP)
    private Date deletedTime;

    /**
     * Makes this a new, active listener created now.
     */
    public void initForCreate() {
        // Clearing the id makes the provider treat the entity as new and insert a fresh row, even
        // if the object was copied from a stored one.
        this.id = null;
        this.status = Status.NORMAL;
        this.createdTime = new Date();
        // A reused object may still carry a deletion time, so it is cleared to match the NORMAL
        // status.
        this.deletedTime = null;
    }

    /**
     * Marks this listener deleted now.
     */
    public void initForDelete() {
        // createdTime is left as it was, so a deleted row keeps both its creation time and its
        // deletion time.
        this.status = Status.DELETED;
        this.deletedTime = new Date();
    }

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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(Date deletedTime) {
        this.deletedTime = deletedTime;
    }
}
