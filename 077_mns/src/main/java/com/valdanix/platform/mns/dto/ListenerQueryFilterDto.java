package com.valdanix.platform.mns.dto;

/**
 * Filter of a listener query: id, name (matched as a substring) and tenant id, plus the page.
 */
public class ListenerQueryFilterDto extends PageableDto {

    private Long id;

    private String name;

    private String tenantId;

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
}
