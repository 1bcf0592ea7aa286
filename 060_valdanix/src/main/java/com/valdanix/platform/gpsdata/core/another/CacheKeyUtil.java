/*
 * Builds per-device cache keys of the form prefix.date.guid, with today's local date as uuuuMMdd,
 * so each device gets a new key every day.
 */
package com.valdanix.platform.gpsdata.core.another;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class CacheKeyUtil {

    private static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuuMMdd");

    /**
     * Example: REALTIME with guid g1 gives gps-data.realTime.<today as uuuuMMdd>.g1; the date
     * comes from the system default time zone.
     */
    public static String cacheKey(CacheEnum key, String guid) {
        String format = formatter.format(LocalDate.now());
        StringBuilder builder = new StringBuilder();
        builder.append(key.getKey()).append(".").append(format).append(".").append(guid);

        return builder.toString();
    }

    public enum  CacheEnum {

        DAWNLIST("gps-data.dawn.list"),
        REALTIME("gps-data.realTime");

        private String key;

        CacheEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Changes the prefix for every user of this constant, because enum constants are shared.
         */
        public void setKey(String key) {
            this.key = key;
        }
    }
}
