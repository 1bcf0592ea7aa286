/*
 * Thirty-minute summary level with order value 2; it truncates to the hour and lets
 * getFirstInitDate step forward.
 */
package com.valdanix.platform.dsms.handler.impl;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service("min30Handler")
public class Min30Handler extends AbstractSummaryHandler {

    @Override
    protected Date normalizeDate(Date date) {
        // E.g. 10:44:45 becomes 10:00:00, then one step to 10:30, since 11:00 is after the raw
        // time.
        DateTime dt = new DateTime(date).minuteOfHour().withMinimumValue().secondOfMinute().withMinimumValue().millisOfSecond().withMinimumValue();
        return dt.toDate();
    }

    @Override
    protected TimeIntervalType getIntervalType() {
        return TimeIntervalType.MIN30;
    }

    @Override
    public int getOrder() {
        return 2;
    }
}
