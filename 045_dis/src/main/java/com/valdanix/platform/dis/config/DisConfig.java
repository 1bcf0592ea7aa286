/*
 * Binds deployment properties to a Spring configuration bean, so other beans read the file root,
 * alarm URL, tenant sync URLs and DSS base URL through its getters.
 */
package com.valdanix.platform.dis.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DisConfig {

    /**
     * This property has no default, so it must be set for this bean to be created; the same holds
     * for the alarm URL below.
     */
    @Value("${file_root}")
    private String fileRoot;

    @Value("${ENVCLOUD_ALARM_INFO_URL}")
    private String envCloudAlarmUrl;

    /**
     * The ":null" default is the four-character string "null", not a Java null, so callers see
     * that text when the property is unset.
     */
    @Value("${ENV_TENANT_SYNC_URLS:null}")
    private String envTenantSyncUrls;

    /**
     * Like the field above, this falls back to the string "null".
     */
    @Value("${VTX_TENANT_SYNC_URLS:null}")
    private String vtxTenantSyncUrls;

    /**
     * Base URL of DSS, whose /dss/getDataBatch gives the real-time factor data of the alarm check.
     */
    @Value("${DSS_DATA_URL:http://localhost:8111}")
    private String dssDataUrl;

    public String getFileRoot() {
        return fileRoot;
    }

    public void setFileRoot(String fileRoot) {
        this.fileRoot = fileRoot;
    }

    public String getEnvCloudAlarmUrl() {
        return envCloudAlarmUrl;
    }

    public void setEnvCloudAlarmUrl(String envCloudAlarmUrl) {
        this.envCloudAlarmUrl = envCloudAlarmUrl;
    }

    public String getEnvTenantSyncUrls() {
        return envTenantSyncUrls;
    }

    public void setEnvTenantSyncUrls(String envTenantSyncUrls) {
        this.envTenantSyncUrls = envTenantSyncUrls;
    }

    public String getVtxTenantSyncUrls() {
        return vtxTenantSyncUrls;
    }

    public void setVtxTenantSyncUrls(String vtxTenantSyncUrls) {
        this.vtxTenantSyncUrls = vtxTenantSyncUrls;
    }

    public String getDssDataUrl() {
        return dssDataUrl;
    }

    public void setDssDataUrl(String dssDataUrl) {
        this.dssDataUrl = dssDataUrl;
    }
}
