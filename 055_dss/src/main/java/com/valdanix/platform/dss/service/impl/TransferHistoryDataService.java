/*
 * Copies historical device readings from a per-type metric named "d_" plus the device type into a
 * metric named from the device type and the tenant relation id, and reads or compares the two.
 * transferHistoryData picks the devices, resolves each device's factor codes, type and tenant
 * relation id, and walks the time range window by window through transferPart. transferPart pages
 * through the old metric with initQueryOld, turns each row into value points and "_ct" points, and
 * writes them in batches with pauses. getHistoryData and compareHistoryData build the same queries
 * and decode rows with the same layout: a timestamp followed by a value and "_ct" pair for each
 * factor code, in list order.
 */
package com.valdanix.platform.dss.service.impl;

import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.baidubce.services.tsdb.model.TagFilter;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Joiner;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dss.dao.mysql.TenantMetricRelaRepository;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.model.TenantMetricRela;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.util.NameUtil;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @description 将旧表（d_设备类型）中的历史设备数据转存到按设备类型和租户命名的新表，并提供新旧表数据的读取与比对
 */
@Service
@ConditionalOnExpression("!${dss.repository.mongo}")
public class TransferHistoryDataService {
    private static Logger logger = LoggerFactory.getLogger(TransferHistoryDataService.class);

    //默认设备数量
    private static final Integer defaultDeviceNum = 1000;
    //默认数据点个数
    private static final Integer defaultDataNum = 10000;
    //默认时间步长
    private static final Integer defaultTimeStep = 12 * 60 * 60 * 1000;

    /**
     * Every read and write goes through manager.select(deviceCode), so the TSDB client is chosen
     * per device code.
     */
    @Autowired
    private BceTsdbManager manager;

    @Autowired
    private TenantMetricRelaRepository tenantMetricRelaRepository;

    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;

    @Autowired
    private DeviceService deviceService;

    /**
     * 转存历史设备数据
     *
     * @param deviceCodes
     * @param startTime
     */
    @Async
    public void transferHistoryData(List<String> deviceCodes, Long startTime, Long endTime) {
        // Marked @Async, so when called through the Spring proxy the caller returns at once and
        // errors surface only in the logs or the executor.
        logger.info("开始转存设备数据");
        // With no device codes given, only page 1 of at most defaultDeviceNum (1000) codes is
        // fetched from dis.
        if (deviceCodes == null || deviceCodes.size() == 0) {
            RestResultDto<List<String>> result = disDeviceFeignClient.findCodePage(null, null, 1, defaultDeviceNum);
            // A failed dis call ends the whole run before any device is processed.
            if (RestResultDto.RESULT_FAIL.equals(result.getResult())) {
                logger.error("调用dis获取分页设备列表失败，异常信息: {}", result.getException());
                return;
            }
            deviceCodes = result.getData();
        }

        for (String deviceCode : deviceCodes) {
            logger.info("开始转存设备数据，deviceCode: {}", deviceCode);
            List<FactorDssDto> factors = deviceService.getFactorsByDevice(deviceCode);
            // A device without factors is skipped, because the query fields are built only from
            // factor codes.
            if (factors == null || factors.size() == 0) {
                logger.info("未找到指定设备的设备因子，deviceCode：{}", deviceCode);
                continue;
            }
            List<String> factorCodes = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
            String deviceType = deviceService.getDeviceType(deviceCode);
            String tenantId = deviceService.getTenantId(deviceCode);
            // The tenant relation row is created on first use, and its id picks the target metric
            // through NameUtil.getName. The id is read from this same object after save.
            TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
            if (tenantMetricRela == null) {
                tenantMetricRela = new TenantMetricRela();
                tenantMetricRela.setTenantId(tenantId);
                tenantMetricRelaRepository.save(tenantMetricRela);
            }
            Long id = tenantMetricRela.getId();
            // Counts the datapoints written for this device. Each stored factor value adds two:
            // the value and its "_ct" point.
            Integer size = 0;
            Long realStartTime = startTime;
            // The span is cut into windows of 43,200,000 ms (12 hours). The last window ends at
            // endTime, so start 0 with end 30 h reads the 0–12 h, 12–24 h and 24–30 h windows. If
            // startTime >= endTime, no window runs and the count is 0.
            Long realEndTime = Math.min(realStartTime + defaultTimeStep, endTime);
            while (realStartTime < endTime) {
                // Each window is queried as [realStartTime, realEndTime), because initQueryOld
                // sets the absolute end to endTime - 1, so adjacent windows never read the same
                // point twice.
                size += transferPart(deviceCode, factorCodes, realStartTime, realEndTime, deviceType, id);
                realStartTime = realEndTime;
                realEndTime = Math.min(realStartTime + defaultTimeStep, endTime);
            }
            logger.info("结束转存设备数据，deviceCode: {}, 数据点个数：{}", deviceCode, size);
        }
        logger.info("结束转存设备数据");
    }

    /**
     * 转存设备数据分时段
     *
     * @param deviceCode
     * @param factorCodes
     * @param startTime
     * @param endTime
     * @param deviceType
     * @return
     */
    public Integer transferPart(String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String deviceType, Long id) {
        logger.info("开始分时段转存设备数据，deviceCode: {}, startTime: {}, endTime: {}", deviceCode, startTime, endTime);
        //查询历史数据
        List<Datapoint> dataPoints = new ArrayList<>();
        // A null marker asks for the first page. The loop repeats while the old metric returns a
        // next marker, reading at most defaultDataNum (10000) rows per page.
        String marker = null;
        do {
            List<Query> queries = initQueryOld(deviceCode, factorCodes, startTime, endTime, deviceType, marker, defaultDataNum);
            QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
            List<Result> results = response.getResults();
            // Only the first result is read, because initQueryOld always sends exactly one query.
            Result tsdbResult = results.get(0);
            for (Group group : tsdbResult.getGroups()) {
                try {
                    if (group.getValues() == null || group.getValues().size() == 0) {
                        continue;
                    }
                    // Column 0 of a row is the timestamp. Factor j has its value at index 2j+1 and
                    // its "_ct" at 2j+2, matching the field order from initQueryOld. Factors [a,
                    // b] give the row [t, a, a_ct, b, b_ct]: a is read at i=1, b at i=3.
                    for (List<JsonNode> jsonNodes : group.getValues()) {
                        //取第一个点的值为时间
                        Long datetime = jsonNodes.get(0).asLong();
                        //解析值，不确定的数
                        int i = 1;
                        int j = 0;
                        while (i < jsonNodes.size()) {
                            String factorCode = factorCodes.get(j);
                            // An empty factor code still advances i by 2 and j by 1, so later
                            // columns stay aligned with their codes.
                            if (StringUtils.isEmpty(factorCode)) {
                                i += 2;
                                j++;
                                continue;
                            }
                            Object value = getValue(jsonNodes.get(i));
                            // A null value, or a JSON type that getValue does not map, drops both
                            // the value and its "_ct" column.
                            if (value == null) {
                                i += 2;
                                j++;
                                continue;
                            }
                            try {
                                Datapoint datapoint = new Datapoint();
                                // The value keeps its factor code as the field name, but is
                                // written under the new metric name that initQueryNew later reads.
                                datapoint.setMetric(NameUtil.getName(deviceType, id));
                                datapoint.setField(factorCode);
                                Boolean addResult = addValue(datapoint, deviceCode, factorCode, datetime, value);
                                // addValue returns false only for an unknown factor data type. The
                                // pair is then logged and left out of the write and the count.
                                if (!addResult) {
                                    logger.error("因子值转换失败，无法转存，deviceCode: {}, factorCode: {}, datetime: {}, value: {}", deviceCode, factorCode, datetime, value);
                                } else {
                                    //tag
                                    datapoint.addTag("device_code", deviceCode);
                                    dataPoints.add(datapoint);
                                    //设备值的时间戳
                                    Datapoint timepoint = new Datapoint();
                                    timepoint.setMetric(NameUtil.getName(deviceType, id));
                                    timepoint.setField(factorCode + "_ct");
                                    // The "_ct" field is stored as a long at the same row
                                    // timestamp and holds the value's creation-time column.
                                    timepoint.addLongValue(datetime, jsonNodes.get(i + 1).asLong());
                                    timepoint.addTag("device_code", deviceCode);
                                    dataPoints.add(timepoint);
                                }
                            } catch (Exception e) {
                                // Cast failures land here and are logged, then the loop goes on
                                // with the next factor. This covers a textual value for a numeric
                                // type, and a null data type, which makes the switch throw
                                // NullPointerException.
                                logger.error(String.format("创建Datapoint失败, deviceCode: %s, factorCode: %s, datetime: %s, value: %s", deviceCode, factorCode, datetime, value), e);
                            }
                            i += 2;
                            j++;
                        }
                    }
                } catch (IOException e) {
                    // Only getValue's binary decoding throws IOException, and it aborts this
                    // window and the rest of the run.
                    throw new RuntimeException(e);
                }
            }
            marker = tsdbResult.getNextMarker();
        } while (marker != null);

        // Points from every page of the window are held in memory until this write.
        Integer size = dataPoints.size();
        // Above 9999 points, writes go out in slices of 9999. 25000 points become [0,9999),
        // [9999,19998) and [19998,25000), three writes each followed by a 500 ms pause.
        if (size > 9999) {
            logger.warn("一次性保存数据点数过多，deviceCode: {}, startTime: {}, endTime: {}, 数据点个数: {}", deviceCode, startTime, endTime, size);
            for (int i = 0; i < size; i += 9999) {
                int lastIndex = (i + 9999) > size ? size : (i + 9999);
                manager.select(deviceCode).writeDatapoints(dataPoints.subList(i, lastIndex));
                try {
                    TimeUnit.MILLISECONDS.sleep(new Long(500));
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before rethrowing, and the exception stops
                    // the remaining windows and devices.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        } else if (size > 0) {
            //保存到新值表
            manager.select(deviceCode).writeDatapoints(dataPoints);
            try {
                TimeUnit.MILLISECONDS.sleep(new Long(500));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
        logger.info("结束分时段转存设备数据，deviceCode: {}, startTime: {}, endTime: {}, 数据点个数：{}", deviceCode, startTime, endTime, size);
        // The returned size counts value points and "_ct" points, so it is twice the number of
        // values converted.
        return size;
    }

    //查看新旧表数据

    /**
     * 比较新旧数据，找出差异值，包含新旧表的值和数据时间戳
     *
     * @param deviceCode
     * @param factorCodes
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @return
     */
    public Map<String, Object> compareHistoryData(String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String marker, Integer pageSize) throws Exception {
        // Returns null when the device has no factors. Otherwise the map holds "nextMarker" and
        // "factorValues", with one list per row that differs.
        Map<String, Object> historyData = new HashMap<>();
        List<List<Map<String, FactorValue>>> factorValues = new ArrayList<>();
        //读取因子
        if (factorCodes == null || factorCodes.size() == 0) {
            List<FactorDssDto> factors = deviceService.getFactorsByDevice(deviceCode);
            if (factors == null || factors.size() == 0) {
                logger.info("未找到指定设备的设备因子，deviceCode：{}", deviceCode);
                return null;
            }
            factorCodes = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
        }
        String deviceType = deviceService.getDeviceType(deviceCode);
        String tenantId = deviceService.getTenantId(deviceCode);
        TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
        if (tenantMetricRela == null) {
            tenantMetricRela = new TenantMetricRela();
            tenantMetricRela.setTenantId(tenantId);
            tenantMetricRelaRepository.save(tenantMetricRela);
        }
        Long id = tenantMetricRela.getId();
        // One marker and page size go to both queries, but only the old metric's next marker is
        // returned. Paging is right only while both metrics return the same rows in the same
        // order.
        List<Query> queriesOld = initQueryOld(deviceCode, factorCodes, startTime, endTime, deviceType, marker, pageSize);
        List<Query> queriesNew = initQueryNew(deviceCode, factorCodes, startTime, endTime, deviceType, id, marker, pageSize);
        QueryDatapointsResponse responseOld = manager.select(deviceCode).queryDatapoints(queriesOld);
        QueryDatapointsResponse responseNew = manager.select(deviceCode).queryDatapoints(queriesNew);

        Result tsdbResultOld = responseOld.getResults().get(0);
        Result tsdbResultNew = responseNew.getResults().get(0);
        // Only the first group of each result is compared.
        Group groupOld = tsdbResultOld.getGroups().get(0);
        Group groupNew = tsdbResultNew.getGroups().get(0);

        try {
            // An empty old page, or new rows missing or differing in count, ends with a checked
            // Exception instead of a result.
            if (groupOld.getValues() == null || groupOld.getValues().size() == 0) {
                throw new Exception("旧数据为空");
            }
            if (groupNew.getValues() == null || groupOld.getValues().size() != groupNew.getValues().size()) {
                throw new Exception("新旧数据条数不匹配");
            }
            for (int index = 0; index < groupOld.getValues().size(); index++) {
                List<JsonNode> jsonNodesOld = groupOld.getValues().get(index);
                List<JsonNode> jsonNodesNew = groupNew.getValues().get(index);
                //取第一个点的值为时间
                Long datetime = jsonNodesOld.get(0).asLong();
                // Rows are paired by position, so each pair must share its timestamp. This
                // compares numerically, because the Long is unboxed.
                if (datetime != jsonNodesNew.get(0).asLong()) {
                    throw new Exception("新旧数据时间不匹配");
                }
                //解析值，不确定的数
                List<Map<String, FactorValue>> oneData = new ArrayList<>();
                int i = 1;
                int j = 0;
                while (i < jsonNodesOld.size()) {
                    String factorCode = factorCodes.get(j);
                    if (StringUtils.isEmpty(factorCode)) {
                        i += 2;
                        j++;
                        continue;
                    }
                    Object valueOld = getValue(jsonNodesOld.get(i));
                    Object valueNew = getValue(jsonNodesNew.get(i));
                    // Only a null old value is skipped. When old holds 5 and new is null, the pair
                    // is reported with a null new value.
                    if (valueOld == null) {
                        i += 2;
                        j++;
                        continue;
                    }
                    Long createTimeOld = jsonNodesOld.get(i + 1).asLong();
                    Long createTimeNew = jsonNodesNew.get(i + 1).asLong();
                    // Equality uses Object.equals on the decoded types, so an old Long 5 against a
                    // new Double 5.0 counts as a difference. So does any change in the "_ct"
                    // column.
                    if (valueOld.equals(valueNew) && createTimeOld.equals(createTimeNew)) {
                        i += 2;
                        j++;
                        continue;
                    }
                    FactorValue factorValueOld = new FactorValue(factorCode, datetime, createTimeOld, valueOld);
                    FactorValue factorValueNew = new FactorValue(factorCode, datetime, createTimeNew, valueNew);
                    Map<String, FactorValue> oldAndNewValue = new HashMap<>();
                    oldAndNewValue.put("factorValueOld", factorValueOld);
                    oldAndNewValue.put("factorValueNew", factorValueNew);
                    oneData.add(oldAndNewValue);
                    i += 2;
                    j++;
                }
                // Rows in which every factor matched are left out, so factorValues can be empty
                // even when data exists.
                if (oneData.size() != 0) {
                    factorValues.add(oneData);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The next page is reached by passing this marker back with the same arguments.
        String nextMarker = tsdbResultOld.getNextMarker();
        historyData.put("nextMarker", nextMarker);
        historyData.put("factorValues", factorValues);
        return historyData;
    }

    /**
     * 读取新旧表的值
     *
     * @param deviceCode
     * @param factorCodes
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @param isNew
     * @return
     */
    public Map<String, Object> getHistoryData(String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String marker, Integer pageSize, Boolean isNew) {
        // Reads one page from either metric and returns the same "nextMarker" and "factorValues"
        // map as compareHistoryData, but with every non-null value.
        Map<String, Object> historyData = new HashMap<>();
        List<List<FactorValue>> factorValues = new ArrayList<>();
        //读取因子
        if (factorCodes == null || factorCodes.size() == 0) {
            List<FactorDssDto> factors = deviceService.getFactorsByDevice(deviceCode);
            if (factors == null || factors.size() == 0) {
                logger.info("未找到指定设备的设备因子，deviceCode：{}", deviceCode);
                return null;
            }
            factorCodes = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
        }
        String deviceType = deviceService.getDeviceType(deviceCode);
        String tenantId = deviceService.getTenantId(deviceCode);
        TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
        if (tenantMetricRela == null) {
            tenantMetricRela = new TenantMetricRela();
            tenantMetricRela.setTenantId(tenantId);
            tenantMetricRelaRepository.save(tenantMetricRela);
        }
        Long id = tenantMetricRela.getId();
        List<Query> queries;
        // A null or false isNew reads the old "d_" metric.
        if (Boolean.TRUE.equals(isNew)) {
            queries = initQueryNew(deviceCode, factorCodes, startTime, endTime, deviceType, id, marker, pageSize);
        } else {
            queries = initQueryOld(deviceCode, factorCodes, startTime, endTime, deviceType, marker, pageSize);
        }
        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
        List<Result> results = response.getResults();
        Result tsdbResult = results.get(0);
        // Unlike compareHistoryData, this walks every group in the result.
        for (Group group : tsdbResult.getGroups()) {
            try {
                if (group.getValues() == null || group.getValues().size() == 0) {
                    continue;
                }
                for (List<JsonNode> jsonNodes : group.getValues()) {
                    //取第一个点的值为时间
                    Long datetime = jsonNodes.get(0).asLong();
                    //解析值，不确定的数
                    List<FactorValue> oneData = new ArrayList<>();
                    int i = 1;
                    int j = 0;
                    while (i < jsonNodes.size()) {
                        String factorCode = factorCodes.get(j);
                        if (StringUtils.isEmpty(factorCode)) {
                            i += 2;
                            j++;
                            continue;
                        }
                        Object value = getValue(jsonNodes.get(i));
                        if (value == null) {
                            i += 2;
                            j++;
                            continue;
                        }
                        // Each FactorValue carries the factor code, the row timestamp, the "_ct"
                        // column and the decoded value.
                        FactorValue factorValue = new FactorValue(factorCode, datetime, jsonNodes.get(i + 1).asLong(), value);
                        oneData.add(factorValue);
                        i += 2;
                        j++;
                    }
                    // Rows whose values are all null or unmapped are omitted.
                    if (oneData.size() != 0) {
                        factorValues.add(oneData);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        String nextMarker = tsdbResult.getNextMarker();
        historyData.put("nextMarker", nextMarker);
        historyData.put("factorValues", factorValues);
        return historyData;
    }

    /**
     * Builds a single query on the old metric ("d_" + deviceType), holding one page from marker
     * and limited to pageSize rows. Each factor code gives two fields, the code and code + "_ct",
     * in list order, which the row decoders depend on. The device_code tag filter keeps only this
     * device. The absolute end is endTime - 1, which makes the end exclusive: start 0 with end
     * 43,200,000 queries up to 43,199,999.
     */
    private List<Query> initQueryOld(String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String deviceType, String marker, Integer pageSize) {
        List<Query> queries = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        for (String factorCode : factorCodes) {
            fields.add(factorCode);
            fields.add(factorCode + "_ct");
        }
        Filters filters = new Filters().withAbsoluteStart(startTime).withAbsoluteEnd(endTime - 1).withTagFilters(
                Arrays.asList(new TagFilter().withTag("device_code").addIn(deviceCode)));
        Query query = new Query();
        query.withMetric(Joiner.on("_").join("d", deviceType)).withFields(fields).withFilters(filters).withMarker(marker).withLimit(pageSize);
        queries.add(query);
        return queries;
    }

    /**
     * Same query as initQueryOld, with the same fields, filters, marker and limit. Only the metric
     * differs: it is NameUtil.getName(deviceType, id), the name transferPart writes to, so the two
     * metrics line up column for column.
     */
    private List<Query> initQueryNew(String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String deviceType, Long id, String marker, Integer pageSize) {
        List<Query> queries = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        for (String factorCode : factorCodes) {
            fields.add(factorCode);
            fields.add(factorCode + "_ct");
        }
        Filters filters = new Filters().withAbsoluteStart(startTime).withAbsoluteEnd(endTime - 1).withTagFilters(
                Arrays.asList(new TagFilter().withTag("device_code").addIn(deviceCode)));
        Query query = new Query();
        query.withMetric(NameUtil.getName(deviceType, id)).withFields(fields).withFilters(filters).withMarker(marker).withLimit(pageSize);
        queries.add(query);
        return queries;
    }

    //获取因子值

    /**
     * 获取因子值
     *
     * @param jsonNode
     * @return
     */
    private Object getValue(JsonNode jsonNode) throws IOException {
        // Floating-point nodes become Double, integral nodes Long, text String and binary byte[].
        // Booleans, objects, arrays and JSON null become null, which every caller treats as "skip
        // this pair".
        if (jsonNode == null || jsonNode.isNull()) {
            return null;
        }
        if (jsonNode.isFloatingPointNumber()) {
            return jsonNode.asDouble();
        }
        if (jsonNode.isIntegralNumber()) {
            return jsonNode.asLong();
        }
        if (jsonNode.isTextual()) {
            return jsonNode.asText();
        }
        if (jsonNode.isBinary()) {
            return jsonNode.binaryValue();
        }
        return null;
    }

    private Boolean addValue(Datapoint datapoint, String deviceCode, String factorCode, Long timeStamp, Object originValue) {
        // The data type is looked up again for every value and decides how the point is stored.
        // "Long" and "Double" accept any Number, so a stored Long can be widened to Double and the
        // reverse truncated. "String" needs a textual value. Any other type returns false.
        String factorDataType = deviceService.getFactorDataType(deviceCode, factorCode);
        switch (factorDataType) {
            case "Long":
                Long longValue = ((Number) originValue).longValue();
                datapoint.addLongValue(timeStamp, longValue);
                return true;
            case "Double":
                Double doubleValue = ((Number) originValue).doubleValue();
                datapoint.addDoubleValue(timeStamp, doubleValue);
                return true;
            case "String":
                datapoint.addStringValue(timeStamp, (String) originValue);
                return true;
            default:
                return false;
        }
    }
}
