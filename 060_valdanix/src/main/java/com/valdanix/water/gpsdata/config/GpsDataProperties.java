/*
 * Holds the month-partitioning settings bound from configuration, with working defaults for the
 * start month, the future-month allowance and the fallback collection name.
 */
package com.valdanix.water.gpsdata.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "vortex.gps-data")
public class GpsDataProperties {
    /**
     * Created up front so the defaults apply when no nested settings are bound.
     */
    private MonthMongo monthMongo = new MonthMongo();

    @Data
    public static class MonthMongo {
        /**
         * 主库启用的那个月
         */
        private String yearMonthStart = "201901";
        /**
         * 在保存时候，最大可接受月份
         */
        private int maxMonthExceed = 2;
        /**
         * 其他集合名称
         */
        private String otherCollection = "raw_data_other";
    }
}
