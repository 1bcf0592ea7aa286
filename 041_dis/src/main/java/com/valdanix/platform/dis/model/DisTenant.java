/*
 * JPA entity for dis_tenant that holds a copy of one tenant: its external id, code and name.
 * Either of the two sync DTO types can build it, and both map the same three fields the same way.
 * tenantId holds the external tenant id, while the inherited id is the database's own generated
 * key.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.dto.sync.EnvTenantDto;
import com.valdanix.platform.dis.dto.sync.VtxTenantDto;
import com.valdanix.platform.dis.model.basic.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A tenant as DIS keeps it, copied from the UMS tenant list by the tenant sync.
 */
@Entity
@Table(name = DisTenant.TABLE_NAME)
public class DisTenant extends BaseEntity {

    public static final String TABLE_NAME = "dis_tenant";

    @Column(name = "tenant_id", length = 32)
    private String tenantId;

    @Column(name = "tenant_code")
    private String tenantCode;

    @Column(name = "tenant_name")
    private String tenantName;

    public DisTenant() {
    }

    /**
     * Copies id, code and name. The DTO's id goes into tenantId, and the row id stays null until
     * the identity column assigns it on insert.
     */
    public DisTenant(VtxTenantDto dto) {
        this.tenantId = dto.getId();
        this.tenantCode = dto.getTenantCode();
        this.tenantName = dto.getTenantName();
    }

    /**
     * Builds from the other sync DTO with the same mapping, so tenants from either source give
     * identical rows. Neither constructor calls initSave, so the caller must stamp the times.
     */
    public DisTenant(EnvTenantDto dto) {
        this.tenantId = dto.getId();
        this.tenantCode = dto.getTenantCode();
        this.tenantName = dto.getTenantName();
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
