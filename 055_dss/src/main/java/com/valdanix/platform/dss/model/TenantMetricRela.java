package com.valdanix.platform.dss.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A tenant's relation to its TSDB metrics: the generated id goes into the tenant's metric names.
 */
@Entity
@Table(name = TenantMetricRela.TABLE_NAME)
public class TenantMetricRela {

    public static final String TABLE_NAME = "dss_tenant_metric_rela";

    /**
     * Generated id, part of every metric name of the tenant
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Tenant id, one row per tenant
     */
    @Column(name = "tenant_id", unique = true)
    private String tenantId;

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
}
