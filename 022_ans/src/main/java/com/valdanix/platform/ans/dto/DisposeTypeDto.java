/*
 * Carries one dispose type of a tenant between callers and the service: its id, owning tenant,
 * code, name and description. It holds values only and checks none of them; the create, update and
 * delete endpoints take and return this shape.
 */
package com.valdanix.platform.ans.dto;

/**
 * A tenant's alarm dispose type (处置类型).
 */
public class DisposeTypeDto {

    /**
     * 处置类型ID
     */
    private Long id;

    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 处置类型编码
     */
    private String code;

    /**
     * 处置类型名称
     */
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * Null for a dispose type that has not been created yet; the update and delete calls identify
     * an existing one by this id.
     */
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
}
