/*
 * Helps a paged query run across monthly collections. One method cuts a time range into per-month
 * pieces in query order, and the other spreads one page over the per-month result counts so each
 * piece is read with its own skip and limit.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import com.valdanix.platform.gpsdata.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.data.domain.Sort;

public class PageUtil {
    /**
     * 时间拆成月
     * @param startTime
     * @param endTime
     * @param direction
     * @return
     */
    public static List<DateUtil.TimeInMonth> splitBetweenMonth(Long startTime, Long endTime, Sort.Direction direction) {
        long start = startTime;
        long end = DateUtil.getMonthEnd(endTime);
        List<DateUtil.TimeInMonth> timeInMonths = new ArrayList<>();
        // Every month before the one holding endTime gets a piece ending at its month end, and the
        // first piece starts at startTime itself. The last piece then runs up to endTime.
        while (DateUtil.getNextMonthStart(start) < end) {
            timeInMonths.add(new DateUtil.TimeInMonth(start, DateUtil.getMonthEnd(start)));
            start = DateUtil.getNextMonthStart(start);
        }
        timeInMonths.add(new DateUtil.TimeInMonth(start, endTime));
        if (timeInMonths.size() <= 1) {
            return timeInMonths;
        }
        // Only DESC reverses the pieces so the newest month comes first; any other direction keeps
        // them oldest first.
        switch (direction) {
            case DESC:
                Collections.reverse(timeInMonths);
                return timeInMonths;
            default:
                return timeInMonths;
        }
    }

    /**
     * 获取每页的数据量信息
     * @param arrayCounts
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static List<PageParam> calPageParams(int[] arrayCounts, int pageNum, int pageSize) {
        int totalCount = 0;
        // pageNum starts at zero. With counts [3,5] and page 0 of size 4, the result is (skip 0,
        // size 3, index 0) and (skip 0, size 1, index 1).
        int totalSkip = pageNum * pageSize;
        List<PageParam> pageParams = new ArrayList<>();
        for (int i = 0; i < arrayCounts.length; i++) {
            totalCount += arrayCounts[i];
            if (totalCount > totalSkip) {
                // A negative value means the page started in an earlier entry, so this entry is
                // read from its start. With counts [3,5,4], page 1 and size 4, entry 1 gives skip
                // 1 and size 4, and entry 2 gets size 0 and is dropped.
                int skip = arrayCounts[i] - (totalCount - totalSkip);
                skip = skip < 0 ? 0 : skip;
                int pSize;
                if (totalCount - totalSkip <= pageSize) {
                    pSize = arrayCounts[i] - skip;
                } else {
                    pSize = arrayCounts[i] - (totalCount - totalSkip - pageSize);
                    pSize = pSize > pageSize ? pageSize : pSize;
                }
                if (pSize > 0) {
                    pageParams.add(new PageParam(skip, pSize, i));
                }
            }
        }
        return pageParams;
    }
    
    /**
     * Holds the skip and limit to apply to the count array entry at index.
     */
    public static class PageParam {

        private int skip;

        private int pageSize;

        //对应数组索引
        private int index;

        public PageParam(int skip, int pageSize, int index) {
            this.skip = skip;
            this.pageSize = pageSize;
            this.index = index;
        }

        public int getSkip() {
            return skip;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getIndex() {
            return index;
        }

    }
}
