/*
 * Daily summary level: one-day windows, first window aligned to local midnight, order value 4.
 */
package com.valdanix.platform.dsms.handler.impl;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service("dayHandler")
public class DayHandler extends AbstractSummaryHandler {

    @Override
    protected Date normalizeDate(Date date) {
        // E.g. 10:24:45 becomes 00:00:00.000 of the same day in the JVM's default zone.
        return new DateTime(date).millisOfDay().withMinimumValue().toDate();
    }

    @Override
    protected TimeIntervalType getIntervalType() {
        return TimeIntervalType.DAY;
    }

    @Override
    public int getOrder() {
        return 4;
    }
}
