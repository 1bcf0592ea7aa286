/*
 * One-minute summary level with order value 0, the lowest among the handlers here.
 */
package com.valdanix.platform.dsms.handler.impl;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service("minHandler")
public class MinHandler extends AbstractSummaryHandler {

    @Override
    protected Date normalizeDate(Date date) {
        // Drops seconds and milliseconds, e.g. 10:24:45.123 becomes 10:24:00.000; getFirstInitDate
        // keeps that time because 10:25 is after the raw time.
        return new DateTime(date).secondOfMinute().withMinimumValue().millisOfSecond().withMinimumValue().toDate();
    }

    @Override
    protected TimeIntervalType getIntervalType() {
        return TimeIntervalType.MIN;
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
