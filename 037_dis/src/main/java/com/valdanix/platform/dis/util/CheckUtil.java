/*
 * Validates paging arguments before a query by throwing a RuntimeException on null or out-of-range
 * values; the two checks differ only in the lowest page they accept.
 */
package com.valdanix.platform.dis.util;

public class CheckUtil {

    public static void checkPageParams(Integer pageNumber, Integer pageSize){
        if (pageNumber == null) throw new RuntimeException("pageNumber不能为空");
        if (pageSize == null) throw new RuntimeException("pageSize不能为空");
        // Both values must be at least 1, so page numbering here starts at 1.
        if (pageNumber <= 0 || pageSize <= 0) {
            throw new RuntimeException("查询时传入的分页参数非法！");
        }
    }

    public static void checkPageParamsTemp(Integer page, Integer rows){
        if (page == null) throw new RuntimeException("page不能为空");
        if (rows == null) throw new RuntimeException("rows不能为空");
        // Unlike checkPageParams, page 0 passes here, while rows must still be at least 1.
        if (page < 0 || rows <= 0) {
            throw new RuntimeException("查询时传入的分页参数非法！");
        }
    }
}
