/*
 * Binds gps.data.read.tdengine.* settings through Lombok-generated accessors; bySubTable stays
 * null when it is not configured.
 */
package com.valdanix.platform.gpsdata.tdengine.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Getter
@Setter
@ConfigurationProperties(prefix = "gps.data.read.tdengine")
public class TdengineReadProperties {

    /**
     * 查询策略：按子表查询
     */
    private Boolean bySubTable;
}
