/*
 * Binds gps.data.save.tdengine.* settings and is registered by TdengineDaoConfig's
 * EnableConfigurationProperties; dbKeepMinutes stays null unless configured.
 */
package com.valdanix.platform.gpsdata.tdengine.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Getter
@Setter
@ConfigurationProperties(prefix = "gps.data.save.tdengine")
public class TdengineSaveProperties {

    /**
     * db 的 keep 时长（分钟）
     */
    private Long dbKeepMinutes;
}
