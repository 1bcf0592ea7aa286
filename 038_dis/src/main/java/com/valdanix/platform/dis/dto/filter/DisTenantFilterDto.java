/*
 * Filter criteria for tenants: name and code fragments, an exact tenant id, and the inherited code
 * and name fragments. The two tenant _LIKE getters wrap their text in % the same way as the
 * inherited ones.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class DisTenantFilterDto extends BaseFilterDto {
    private String tenantName_LIKE;
    private String tenantCode_LIKE;
    private String tenantId_EQ;

    /**
     * Returns "%" + text + "%" for non-empty text, e.g. "east" gives "%east%"; null and "" are
     * returned unchanged.
     */
    public String getTenantName_LIKE() {
        if (tenantName_LIKE != null && !"".equals(tenantName_LIKE))
            return "%" + tenantName_LIKE + "%";
        else
            return tenantName_LIKE;
    }

    public void setTenantName_LIKE(String tenantName_LIKE) {
        this.tenantName_LIKE = tenantName_LIKE;
    }

    public String getTenantCode_LIKE() {
        if (tenantCode_LIKE != null && !"".equals(tenantCode_LIKE))
            return "%" + tenantCode_LIKE + "%";
        else
            return tenantCode_LIKE;
    }

    public void setTenantCode_LIKE(String tenantCode_LIKE) {
        this.tenantCode_LIKE = tenantCode_LIKE;
    }

    /**
     * Returned as stored, with no wildcard added.
     */
    public String getTenantId_EQ() {
        return tenantId_EQ;
    }

    public void setTenantId_EQ(String tenantId_EQ) {
        this.tenantId_EQ = tenantId_EQ;
    }
}
