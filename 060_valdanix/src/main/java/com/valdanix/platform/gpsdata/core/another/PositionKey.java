/*
 * Builds per-device storage keys by joining a prefix, an optional yyyyMMdd day and the guid with
 * colons. DAWNLIST keys change from day to day, while REALTIME leaves out the day part, so each
 * device has a single key.
 */
package com.valdanix.platform.gpsdata.core.another;

import org.apache.commons.lang3.time.FastDateFormat;

public enum PositionKey {

    DAWNLIST {
        @Override
        protected String prefix() {
            return "gps-data:dawn:list";
        }
    },
    REALTIME {
        @Override
        protected String prefix() {
            return "gps-data:realTime";
        }

        @Override
        protected boolean dateAware() {
            return false;
        }
    };

    /**
     * FastDateFormat is thread-safe, so every constant shares this one instance; days are taken in
     * the default time zone.
     */
    protected static final FastDateFormat FORMATTER = FastDateFormat.getInstance("yyyyMMdd");

    protected abstract String prefix();

    protected boolean dateAware() {
        return true;
    }

    /**
     * Example: REALTIME.buildKey("abc", t) returns gps-data:realTime:abc for any t, while DAWNLIST
     * puts the eight-digit day of t between the prefix and the guid.
     */
    public String buildKey(String guid, long refTimestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append(this.prefix());
        if (this.dateAware()) {
            builder.append(":").append(FORMATTER.format(refTimestamp));
        }
        builder.append(":").append(guid);
        return builder.toString();
    }

}
