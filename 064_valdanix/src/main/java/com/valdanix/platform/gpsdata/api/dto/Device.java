/*
 * Mutable serializable holder that pairs a guid with a tenantCode and an id; all three start as
 * null, and each getter returns what its setter last stored.
 */
package com.valdanix.platform.gpsdata.api.dto;

import java.io.Serializable;

/**
 * Device (guid) bound to a tenant, as created, changed and found through /gpsdata/device.
 */
public class Device implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String guid;

    private String tenantCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }
}
