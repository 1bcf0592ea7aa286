/*
 * Binds the "traccar" prefix into a filter group and a segment group shaped like those in
 * GpsTrackProperties. The filter group adds the approximate, filterStatic and skipLimit settings.
 * The Filter fields have no initializers, so unset switches are false and unset numbers are 0,
 * while Segment keeps 1000 m and 30-minute defaults.
 */
package com.valdanix.platform.gpsdata.config;

import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * traccar配置信息
 */
@ConfigurationProperties(prefix = "traccar")
@Data
public class TraccarProperties {


    /**
     * Created up front so the Java defaults apply even when no traccar.filter keys are present.
     */
    private Filter filter = new Filter();

    /**
     * Same up-front creation for the segment group.
     */
    private Segment segment = new Segment();


    /**
     * Unlike GpsTrackProperties.Filter, every switch here defaults to false. distance, maxSpeed
     * and minPeriod are ints here, not double or long.
     */
    @Data
    public static class Filter {

        /**
         * 是否过滤无效位置
         */
        private boolean invalid;

        /**
         * 是否过滤零位置
         */
        private boolean zero;

        /**
         * 是否过滤重复位置
         */
        private boolean duplicate;

        /**
         * 未来，比当前时间快多少的时候过滤
         */
        private long future;

        /**
         * 过滤粗略定位的位置
         */
        private boolean approximate;

        /**
         * 过滤静止的位置
         */
        private boolean filterStatic;

        /**
         * 瞬时位置偏移多少的时候被过滤 (单位: 米)
         */
        private int distance;

        /**
         * 瞬时速度超过多少被过滤 (速度单位: km/h)
         */
        private int maxSpeed;

        /**
         * 轨迹点间时间间隔小于多少毫秒时被过滤
         */
        private int minPeriod;

        /**
         * 当缓存队列满了之后，要跳过没有处理的数据的个数
         */
        private long skipLimit;
    }

    /**
     * distance is a long here, so it accepts only whole metres, unlike the double in
     * GpsTrackProperties.Segment.
     */
    @Data
    public static class Segment {

        /**
         * 轨迹段分段的距离(单位: 米)
         */
        private long distance = 1000;

        /**
         * 轨迹段分段的间隔(单位: 毫秒)
         */
        private long timeout = TimeUnit.MINUTES.toMillis(30);
    }
}
