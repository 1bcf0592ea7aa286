/*
 * Builds the Redis key names for the two kinds of per-device validation state: the last valid
 * point and the buffer of pending points. Each key is a fixed prefix, then an optional basic ISO
 * date followed by a dot, then the device guid.
 */
package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public enum ContinueRedisKeys {

    FIRST_VALID_KEY {
        @Override
        protected String prefix() {
            return "gps.validation.position.first.";
        }
    },
    CONTINUES_LIST_KEY {
        @Override
        protected String prefix() {
            return "gps.validation.position.list.";
        }
    };

    static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.BASIC_ISO_DATE;

    protected abstract String prefix();

    public String build(LocalDate day, GpsFullData data) {
        // A null day gives keys made of the prefix and the guid only, so they are shared across
        // all days.
        String middle = day == null ? "" : DATE_FORMAT.format(day) + ".";
        return prefix() + middle + data.getGuid();
    }
}
