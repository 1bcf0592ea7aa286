package com.valdanix.platform.dis.model.basic;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Columns every DIS table has: generated id, soft-delete flag and create, update and delete times.
 */
@MappedSuperclass
public abstract class BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Rows are never removed; initDel sets this flag and the queries filter on isDeleted = false.
     */
    @Column(name = "is_deleted", nullable = false)
    private Boolean isDeleted = false;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_time")
    private Date updateTime;

    @Column(name = "delete_time")
    private Date deleteTime;

    /**
     * Marks a new row as not deleted and stamps its create and update times.
     */
    public void initSave() {
        Date now = new Date();
        this.isDeleted = false;
        this.createTime = now;
        this.updateTime = now;
    }

    public void initUpdate() {
        this.updateTime = new Date();
    }

    /**
     * Soft delete: sets the flag and stamps the delete and update times; the row stays in the table.
     */
    public void initDel() {
        Date now = new Date();
        this.isDeleted = true;
        this.deleteTime = now;
        this.updateTime = now;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Named getDeleted/setDeleted, so bean tools see the property as deleted while JPA queries use
     * the field name isDeleted.
     */
    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }
}
