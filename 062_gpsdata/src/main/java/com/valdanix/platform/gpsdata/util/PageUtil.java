/*
 * Maps one global page over several collections read in sequence onto per-collection reads, given
 * each collection's count in order. pageNum is zero-based, and each result names a collection
 * index, how many of its items to skip and how many to take.
 */
package com.valdanix.platform.gpsdata.util;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {

    /**
     * 按照分页参数，获取页面需要显示的集合的 页面参数
     *
     * @param arrayCounts 集合 每个 的大小
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static List<PageParam> calPageParams(int[] arrayCounts, int pageNum, int pageSize) {
        int totalCount = 0;
        int totalSkip = pageNum * pageSize;
        List<PageParam> pageParams = new ArrayList<>();
        for (int i = 0; i < arrayCounts.length; i++) {
            totalCount += arrayCounts[i];
            // With counts [5, 10, 8], pageNum 1 and pageSize 6, totalSkip is 6. The first
            // collection ends before it, the second gives skip 1 and a pSize of 7 capped to 6, and
            // the third gets pSize -3 and is dropped.
            if (totalCount > totalSkip) {
                int skip =  arrayCounts[i] - (totalCount - totalSkip);
                // Collections that start after the page's first item get a negative skip, which is
                // clamped to 0.
                skip = skip < 0 ? 0 : skip;
                int pSize;
                if ( totalCount - totalSkip <= pageSize) {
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

    public static class PageParam {
        private int skip;
        private int pageSize;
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
