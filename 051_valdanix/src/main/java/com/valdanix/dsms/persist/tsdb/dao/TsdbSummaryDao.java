/*
 * Stores and reads per-device factor summaries in Baidu TSDB, implementing SummaryRepository. Each
 * summary is written as one datapoint for the factor value plus one per FieldType, under a field
 * name built by FieldNameUtil. The metric comes from the device type and time interval, and every
 * point is tagged with the device code. Every read builds a Query with that same metric, field and
 * tag and sends it through manager.select(deviceCode). The matching groups are then flattened into
 * TimeValue, SummaryData or FactorSummaryData objects. Paged reads hand back the store's
 * truncation flag and next marker.
 */
package com.valdanix.dsms.persist.tsdb.dao;

import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.google.common.collect.Lists;
import com.valdanix.dsms.persist.tsdb.constant.FieldType;
import com.valdanix.dsms.persist.tsdb.util.FieldNameUtil;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.PageData;
import com.valdanix.platform.dsms.dto.SummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.TimeValue;
import com.valdanix.platform.dsms.util.NameUtil;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Baidu TSDB 时序数据库存储
 */
public class TsdbSummaryDao implements SummaryRepository {

    /**
     * Used only through select(deviceCode), so writes and reads for one device go through the same
     * selection call with the same key.
     */
    @Autowired
    BceTsdbManager manager;

    //TagName
    private final static String TAG_DEVICE_CODE = "device_code";
    /**
     * 保存设备统计数据
     *
     * @param factorSummaryData
     */
    @Override
    public void save(FactorSummaryData factorSummaryData, Integer timeInterval) {
        // All fields of one summary (value, max, min, count) are sent together in a single
        // writeDatapoints call.
        List<Datapoint> datapoints = getDatapoint(factorSummaryData, timeInterval);
        manager.select(factorSummaryData.getDeviceCode()).writeDatapoints(datapoints);
    }

    @Override
    public TimeValue findLatestData(String deviceCode, String deviceType, String factorCode, Integer timeInterval) {
        // An absolute start of 0 spans the whole stored history, and descending order with limit 1
        // keeps only the newest point.
        List<Query> queries = Lists.newArrayList(new Query().withMetric(getMetricName(deviceType,timeInterval)).withField(factorCode).withFilters(
                new Filters().addTag(TAG_DEVICE_CODE, deviceCode).withAbsoluteStart(0L)
        ).withOrder("Desc").withLimit(1)
        );

        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
        List<TimeValue> summaryDatas = getTimeValues(response);
        // Returns null when the device has no data for this factor.
        return summaryDatas.isEmpty() ? null : summaryDatas.get(0);
    }

    @Override
    public TimeValue findFirstData(String deviceCode, String deviceType, String factorCode, Integer timeInterval) {
        // Same query as findLatestData but without withOrder, so which point comes back first
        // depends on the store's default ordering.
        List<Query> queries = Lists.newArrayList(new Query().withMetric(getMetricName(deviceType,timeInterval)).withField(factorCode).withFilters(
                new Filters().addTag(TAG_DEVICE_CODE, deviceCode).withAbsoluteStart(0L)
        ).withLimit(1)
        );
        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
        List<TimeValue> summaryDatas = getTimeValues(response);
        // Returns null when nothing is stored.
        return summaryDatas.isEmpty() ? null : summaryDatas.get(0);
    }

    @Override
    public List<TimeValue> findHistoryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime,
                                         Long endTime) {
        // The upper bound is endTime - 1 rather than endTime, so a point stamped exactly endTime
        // is left out. Results come back newest first with no limit.
        List<Query> queries = Lists.newArrayList(new Query().withMetric(getMetricName(deviceType,timeInterval)).withField(factorCode).withFilters(
                new Filters().addTag(TAG_DEVICE_CODE, deviceCode).withAbsoluteStart(startTime).withAbsoluteEnd(endTime - 1)
        ).withOrder("Desc"));
        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
        List<TimeValue> summaryDatas = getTimeValues(response);
        return summaryDatas;
    }

    /**
     * 这里面 marker 变成下一页的页号了。
     * 计算真实的 marker。
     * 因为查询到该页的数据，必须把前面的数据都计算出来，marker 也是一样的道理
     **/
    private SummaryHistoryData queryHistoryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime,
                                                Long endTime, String marker, Integer limit) {
        // The incoming marker is a page number as text, with null meaning page 1. The page is
        // rebuilt by first reading everything before it. For example, pageNum 3 with limit 10
        // reads 20 points to get the store's marker, then reads 10 more from there.
        Integer pageNum = marker == null ? 1 : Integer.valueOf(marker);
        Integer realPageSize = limit;
        // 1.如果是第一页，只要查询一页就行，直接查询，不用管 marker
        if (pageNum == 1) {
            SummaryHistoryData data = findHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime, null, limit);
            judgeMarker(data, pageNum);
            return data;
        } else {
            // 2.如果第二页，第三页。需要把以前的数据都查询出来，取 marker
            // 2.1 先查询出来前面的所有数据
            limit = realPageSize * (pageNum - 1);
            // This first read exists only to obtain the store's marker after the earlier pages.
            // Its points are discarded.
            SummaryHistoryData data = findHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime, null, limit);
            String tsdbMarker = data.getMarker();
            // No store marker after the earlier pages means the requested page lies past the end,
            // so the result is returned with null data and hasNext false.
            if (tsdbMarker == null) {
                data.setMarker(null);
                data.setHasNext(false);
                data.setData(null);
                return data;
            }
            // 2.2 然后查询出 marker 的下一页的数据
            data = findHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime, tsdbMarker, realPageSize);
            // Replaces the store's marker with the next page number, so callers never see the
            // native marker.
            judgeMarker(data, pageNum);
            return data;
        }
    }


    public SummaryHistoryData findHistoryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime,
                                              Long endTime, String marker, Integer limit) {
        // One page of a single factor, newest first. A null marker starts from the newest point,
        // and limit caps the page size.
        List<Query> queries = Lists.newArrayList(new Query().withMetric(getMetricName(deviceType,timeInterval)).withField(factorCode).withFilters(
                new Filters().addTag(TAG_DEVICE_CODE, deviceCode).withAbsoluteStart(startTime).withAbsoluteEnd(endTime - 1)
        ).withMarker(marker).withLimit(limit).withOrder("Desc"));
        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);

        List<TimeValue> timeValueList = getTimeValues(response);
        SummaryHistoryData historyData = new SummaryHistoryData();
        // Only one query is sent, so the first result carries the truncation flag and the next
        // marker for this page.
        historyData.setHasNext(response.getResults().get(0).isTruncated());
        historyData.setMarker(response.getResults().get(0).getNextMarker());
        historyData.setData(timeValueList);
        return historyData;
    }

    /**
     * 这里面 marker 变成下一页的页号了。
     * 计算真实的 marker。
     * 因为查询到该页的数据，必须把前面的数据都计算出来，marker 也是一样的道理
     **/
    private SummaryGroupData queryHistoryData(String deviceCode, String deviceType, List<String> factorCodes, Integer timeInterval, Long startTime,
                                              Long endTime, String marker, Integer limit) {
        // Same page-number scheme as the single-factor queryHistoryData, but it reads several
        // factors per timestamp through the grouped findHistoryData.
        Integer pageNum = marker == null ? 1 : Integer.valueOf(marker);
        Integer realPageSize = limit;
        // 1.如果是第一页，只要查询一页就行，直接查询，不用管 marker
        if (pageNum == 1) {
            SummaryGroupData data = findHistoryData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime, null, limit);
            judgeMarker(data, pageNum);
            return data;
        } else {
            // 2.如果第二页，第三页。需要把以前的数据都查询出来，取 marker
            // 2.1 先查询出来前面的所有数据
            limit = realPageSize * (pageNum - 1);
            SummaryGroupData data = findHistoryData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime, null, limit);
            String tsdbMarker = data.getMarker();
            if (tsdbMarker == null) {
                data.setMarker(null);
                data.setHasNext(false);
                data.setData(null);
                return data;
            }
            // 2.2 然后查询出 marker 的下一页的数据
            data = findHistoryData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime, tsdbMarker, realPageSize);
            judgeMarker(data, pageNum);
            return data;
        }
    }


    @Override
    public SummaryGroupData findHistoryData(String deviceCode, String deviceType, List<String> factorCodes, Integer timeInterval, Long startTime,
                                            Long endTime, String marker, Integer limit) {
        // Requesting several fields in one query makes each returned time-and-value row carry one
        // value per field, in the order of factorCodes.
        List<Query> queries = Lists.newArrayList(new Query().withMetric(getMetricName(deviceType,timeInterval)).withFields(factorCodes).withFilters(
                new Filters().addTag(TAG_DEVICE_CODE, deviceCode).withAbsoluteEnd(endTime - 1).withAbsoluteStart(startTime)
        ).withMarker(marker).withLimit(limit).withOrder("Desc"));
        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
        SummaryGroupData groupData = new SummaryGroupData();
        List<List<SummaryData>> data = Lists.newArrayList();
        for (Result result : response.getResults()) {
            // These are set on every pass through the loop, so the last result wins. With the
            // single query built above there is one result.
            groupData.setHasNext(result.isTruncated());
            groupData.setMarker(result.getNextMarker());
            for (Group group : result.getGroups()) {
                try {
                    for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
                        List<SummaryData> summaryDataList = Lists.newArrayList();
                        // Index i links the value column to factorCodes.get(i). This relies on the
                        // columns coming back in the order the fields were requested.
                        for (int i = 0; i < factorCodes.size(); i++) {
                            SummaryData summaryData = new SummaryData();
                            summaryData.setDatetime(timeAndValue.getTime());
                            summaryData.setFactorCode(factorCodes.get(i));
                            summaryData.setValue(timeAndValue.getDoubleValue(i));
                            summaryDataList.add(summaryData);
                        }
                        data.add(summaryDataList);
                    }
                } catch (IOException e) {
                    // The checked IOException from reading values is rethrown unchecked, so it
                    // stops the whole query.
                    throw new RuntimeException(e);
                }
            }
        }
        groupData.setData(data);
        return groupData;
    }

    @Override
    public List<FactorSummaryData> findSummaryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime,
                                                   Long endTime) {
        // The field order is the factor value first, then the MAX, MIN and COUNT fields. The value
        // index in the loop below depends on this order.
        List<String> fields = new ArrayList<>();
        fields.add(factorCode);
        for (FieldType type : FieldType.values()) {
            fields.add(FieldNameUtil.getFieldName(factorCode, type));
        }
        // Unlike the history queries, the end bound is endTime unchanged, so a point at endTime
        // can be included.
        Query query = new Query().withMetric(getMetricName(deviceType,timeInterval)).withFields(fields).withFilters
                (new Filters().addTag(TAG_DEVICE_CODE, deviceCode).withAbsoluteStart(startTime).withAbsoluteEnd(endTime)).withOrder("Desc");
        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(Lists.newArrayList(query));
        for (Result result : response.getResults()) {
            for (Group group : result.getGroups()) {
                try {
                    // The list is built and returned inside the first group, so only that group's
                    // points are returned and any later groups are ignored.
                    List<FactorSummaryData> summaryDataList = Lists.newArrayList();
                    for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
                        FactorSummaryData summaryData = new FactorSummaryData();
                        summaryData.setDeviceCode(deviceCode);
                        summaryData.setDeviceType(deviceType);
                        summaryData.setFactorCode(factorCode);
                        summaryData.setDatetime(timeAndValue.getTime());
                        for (int i = 0; i < fields.size(); i++) {
                            // getType yields null for the plain factor code, which is how the base
                            // value is told apart from the statistic fields.
                            FieldType type = FieldNameUtil.getType(fields.get(i));
                            if (type == null)
                                summaryData.setValue(timeAndValue.getDoubleValue(i));
                            else {
                                switch (type) {
                                case MAX:
                                    summaryData.setMax(timeAndValue.getDoubleValue(i));
                                    break;
                                case MIN:
                                    summaryData.setMin(timeAndValue.getDoubleValue(i));
                                    break;
                                case COUNT:
                                    // COUNT is read as a long and narrowed to int, so a count
                                    // above Integer.MAX_VALUE would wrap.
                                    summaryData.setCount(new Long(timeAndValue.getLongValue(i)).intValue());
                                    break;
                                default:
                                    break;
                                }
                            }

                        }
                        summaryDataList.add(summaryData);
                    }
                    return summaryDataList;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Reached only when the response holds no groups, giving an empty list rather than null.
        return Lists.newArrayList();
    }

    /**
     * 获取数据点
     */
    private List<Datapoint> getDatapoint(FactorSummaryData factorSummaryData, Integer timeInterval) {
        String deviceType = factorSummaryData.getDeviceType();
        String deviceCode = factorSummaryData.getDeviceCode();
        String factorCode = factorSummaryData.getFactorCode();
        long datetime = factorSummaryData.getDatetime();
        List<Datapoint> dataPoints = new ArrayList<>();

        // The base value is stored under the bare factor code. The statistics below use the
        // derived names, and all share the same timestamp and device tag.
        Datapoint factorValue = new Datapoint().withMetric(getMetricName(deviceType,timeInterval)).
                withField(factorCode).addTag(TAG_DEVICE_CODE, deviceCode).addDoubleValue(datetime, factorSummaryData.getValue());
        dataPoints.add(factorValue);
        // One extra datapoint per FieldType. getDatapoint and findSummaryData both loop over
        // FieldType.values(), so a new constant needs a case in both switches.
        for (FieldType type : FieldType.values()) {
            Datapoint datapoint = new Datapoint().withMetric(getMetricName(deviceType,timeInterval)).
                    withField(FieldNameUtil.getFieldName(factorCode, type)).addTag(TAG_DEVICE_CODE, deviceCode);
            switch (type) {
            case MAX:
                datapoint.addDoubleValue(datetime, factorSummaryData.getMax());
                break;
            case MIN:
                datapoint.addDoubleValue(datetime, factorSummaryData.getMin());
                break;
            case COUNT:
                datapoint.addLongValue(datetime, factorSummaryData.getCount());
                break;
            default:
                break;
            }
            dataPoints.add(datapoint);
        }
        return dataPoints;
    }

    /**
     * Flattens every group of every result into TimeValue objects in response order. It reads a
     * single value per row, so it suits single-field queries only.
     */
    private List<TimeValue> getTimeValues(QueryDatapointsResponse response) {
        List<TimeValue> timeValues = Lists.newArrayList();
        for (Result result : response.getResults()) {
            for (Group group : result.getGroups()) {
                try {
                    for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
                        Long time = timeAndValue.getTime();
                        // The no-argument getDoubleValue reads the row's single value, which
                        // matches the one-field queries that call this method.
                        Double value = timeAndValue.getDoubleValue();
                        TimeValue timeValue = new TimeValue();
                        timeValue.setDatetime(time);
                        timeValue.setValue(value);
                        timeValues.add(timeValue);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return timeValues;
    }

    //判断是否有 next Page
    private void judgeMarker(PageData data, Integer pageNum) {
        // A missing store marker means the current page is the last one.
        if (data.getMarker() == null) {
            data.setMarker(null);
            data.setHasNext(false);
        } else {
            // Page 2 with more data yields the marker "3", which queryHistoryData later parses
            // back as the next page number.
            data.setMarker(pageNum + 1 + "");
            data.setHasNext(true);
        }
    }

    /**
     * Every write and read goes through this method, so a summary is found only under the device
     * type and interval it was saved with.
     */
    private String getMetricName(String deviceType,Integer timeInterval){
        return NameUtil.getMetricName(deviceType,timeInterval);
    }

}
