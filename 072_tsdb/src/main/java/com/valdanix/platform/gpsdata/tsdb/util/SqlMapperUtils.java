/*
 * Maps TSDB SQL result rows onto objects by column position. parseByRow fills a new model per row
 * through the bean describer's fields and converts it to a compact DTO; parseSingleFieldByRow
 * keeps only each row's first column.
 */
package com.valdanix.platform.gpsdata.tsdb.util;

import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;
import com.valdanix.tool.tsdb.orm.describer.BeanFieldDescriber;
import com.valdanix.tool.tsdb.orm.util.TsdbValueUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlMapperUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(SqlMapperUtils.class);

    /**
     * row是field值得list
     * @param rowList
     * @param beanDescriber
     * @return
     */
    public static List<FullMiniDto> parseByRow(List<List<Object>> rowList , BeanDescriber beanDescriber) {
        List<BeanFieldDescriber> beanDescribers = beanDescriber.getBeanFieldDescribers();
        // Column 0 of a row is the timestamp, so the time describer goes first and column i then
        // matches describer i.
        beanDescribers.add(0, beanDescriber.getTimeDescriber());
        List<FullMiniDto> dataList = new ArrayList<>(rowList.size());
        for (List<Object> row : rowList) {
            try {
                GpsFullDataModel model = (GpsFullDataModel)beanDescriber.getClazz().newInstance();
                for(int i=0 ; i< row.size() ;i++){
                    Object value = row.get(i);
                    BeanFieldDescriber describer = beanDescribers.get(i);
                    // Numbers and other values use separate TsdbValueUtil overloads; a value that
                    // is neither Number nor String fails the cast.
                    if(value instanceof Number) {
                        describer.getField().set(model, TsdbValueUtil.getValue((Number) value, describer.getBeanFieldType()));
                    }else {
                        describer.getField().set(model, TsdbValueUtil.getValue((String) value, describer.getBeanFieldType()));
                    }
                }
                dataList.add(TsdbModelUtils.model2Dto(model).getGpsMiniFullData());
            } catch (Exception e) {
                // Any failure in a row, such as a bad cast or more columns than describers, is
                // logged and the row skipped, so the result can be shorter than rowList.
                LOGGER.error("create model error", e);
            }
        }
        return dataList;
    }


    /**
     * row是单个字段的值
     * @param rowList
     * @param clazz
     * @param <T>
     */
    public static <T> List<T> parseSingleFieldByRow(List<List<Object>> rowList, Class<T> clazz) {
        List<T> dataList = new ArrayList<>(rowList.size());
        for (List<Object> row : rowList) {
            // The cast is unchecked and clazz only fixes T; an empty row throws
            // IndexOutOfBoundsException here.
            dataList.add((T)row.get(0));
        }
        return dataList;
    }
}
