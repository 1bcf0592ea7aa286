/*
 * Ten-minute summary level with order value 1; its first window start comes from hour truncation
 * followed by ten-minute steps.
 */
package com.valdanix.platform.dsms.handler.impl;

import com.valdanix.platform.dsms.constant.TimeIntervalType;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.stereotype.Service;

@Service("min10Handler")
public class Min10Handler extends AbstractSummaryHandler {

    @Override
    protected Date normalizeDate(Date date) {
        // Truncates to the hour, e.g. 10:24:45 becomes 10:00:00; getFirstInitDate then advances to
        // 10:20.
        DateTime dt = new DateTime(date).minuteOfHour().withMinimumValue().secondOfMinute().withMinimumValue().millisOfSecond().withMinimumValue();
        return dt.toDate();
    }

    @Override
    protected TimeIntervalType getIntervalType() {
        return TimeIntervalType.MIN10;
    }

    @Override
    public int getOrder() {
        return 1;
    }

}
