/*
 * Maps one row of the dispose_type table: a named way of disposing of alarms, owned by a tenant
 * and identified by code. Hibernate fills createTime once on insert and modifyTime on every
 * update, and the class has no setters for either, so callers can read those times but not set
 * them. The other fields are set by callers and saved as given.
 */
package com.valdanix.platform.ans.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * 报警处理类型实体（dispose_type 表）
 */
@Entity
@Table(name = "dispose_type")
public class DisposeTypeModel {

    /**
     * Generated on first save and null before that; update and delete calls find the row by this
     * id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @Column(name = "tenant_id")
    private String tenantId;

    @Column(name = "code")
    private String code;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    /**
     * Set by Hibernate when the row is inserted; updatable = false keeps later updates from
     * writing the column again.
     */
    @CreationTimestamp
    @Column(name = "create_time", updatable = false)
    private Date createTime;

    /**
     * Refreshed by Hibernate each time the entity is updated, so it tracks the last change while
     * createTime stays fixed.
     */
    @UpdateTimestamp
    @Column(name = "modify_time")
    private Date modifyTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * No setter exists for either timestamp, so a Date appears here only after the row has been
     * saved or loaded.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }
}
