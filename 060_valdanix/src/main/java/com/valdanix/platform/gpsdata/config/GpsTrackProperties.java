/*
 * Binds the track settings under "gps.track": filter switches and thresholds for dropping points,
 * and segment limits for splitting a track. Every field has a default. The three filter switches
 * start on, and distance, maxSpeed and minPeriod start at 0. Lombok @Data generates the getters
 * and setters that Spring binding needs.
 */
package com.valdanix.platform.gpsdata.config;

import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * gps轨迹的配置信息
 */
@ConfigurationProperties(prefix = "gps.track")
@Data
public class GpsTrackProperties {

    /**
     * Initialized so the group exists, with its defaults, even when no gps.track.filter keys are
     * set.
     */
    private Filter filter = new Filter();

    private Segment segment = new Segment();

    /**
     * future defaults to TimeUnit.MINUTES.toMillis(30), that is 30 × 60 × 1000 = 1,800,000
     * milliseconds.
     */
    @Data
    public static class Filter {

        /**
         * 是否过滤无效位置
         */
        private boolean invalid = true;

        /**
         * 是否过滤零位置
         */
        private boolean zero = true;

        /**
         * 是否过滤重复位置
         */
        private boolean duplicate = true;

        /**
         * 未来，比当前时间快多少的时候过滤
         * <p>默认：30分钟</p>
         */
        private long future = TimeUnit.MINUTES.toMillis(30);

        /**
         * 瞬时位置偏移多少的时候被过滤 (单位: 米)
         */
        private double distance = 0;

        /**
         * 瞬时速度超过多少被过滤 (速度单位: km/h)
         */
        private double maxSpeed = 0;

        /**
         * 轨迹点间时间间隔小于多少毫秒时被过滤
         */
        private long minPeriod = 0;

    }

    /**
     * distance defaults to 1000 metres and timeout to 1,800,000 ms. continueInvalidCount defaults
     * to 4, the same value gpsConfig uses for continuousValidCnt.
     */
    @Data
    public static class Segment {

        /**
         * 轨迹段分段的距离(单位: 米)
         */
        private double distance = 1000;

        /**
         * 轨迹段分段的间隔(单位: 毫秒)
         */
        private long timeout = TimeUnit.MINUTES.toMillis(30);

        /**
         * 连续无效gps点的个数，默认4
         */
        private int continueInvalidCount = 4;
    }

}
