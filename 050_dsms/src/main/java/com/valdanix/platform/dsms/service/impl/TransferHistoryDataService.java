/*
 * Copies each device's aggregated history from a metric named by device type and interval into a
 * metric that also carries the tenant's relation id, and serves pages from either metric or a
 * row-by-row comparison of the two. A transfer goes from the async entry point to each interval,
 * then each device, then, for short intervals, 12-hour windows, and finally transferPart.
 * transferPart pages through the source with a marker, rebuilds every value as new datapoints and
 * writes them in batches. Every path first resolves factor codes, the device type and the relation
 * id, and skips the device when any of them is missing. All row parsing assumes column 0 is the
 * timestamp, followed by four columns per factor in factorCodes order.
 */
package com.valdanix.platform.dsms.service.impl;

import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.persist.tsdb.constant.FieldType;
import com.valdanix.platform.dsms.persist.tsdb.util.FieldNameUtil;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.util.NameUtil;
import com.valdanix.platform.dss.ui.ITenantMetricRelaFeignClient;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.io.IOException;
import java.util.ArrayList;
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
 * Registered as a bean only when the dsms.repository.mongo property evaluates to false, so this
 * time-series path and the Mongo repository are never active together.
 */
@Service
@ConditionalOnExpression("!${dsms.repository.mongo}")
public class TransferHistoryDataService {

    private static Logger logger = LoggerFactory.getLogger(TransferHistoryDataService.class);

    //拉去分页设备数据时默认设备数量
    private final static Integer defaultDeviceNum = 1000;
    //查询时每次查询数量
    private final static Integer defaultDataNum = 10000;
    //分时段转存的时间步长（12小时，毫秒）
    private final static Integer defaultTimeStep = 43200000;
    //百度表使用的tag code
    private final static String TAG_DEVICE_CODE = "device_code";

    /**
     * Every read and write goes through select(deviceCode), so a device's source reads and its
     * target writes use the same selected client.
     */
    @Autowired
    private BceTsdbManager manager;

    /**
     * Used only by getRelaId to map a tenant id to the relation id that is embedded in target
     * metric names.
     */
    @Autowired
    private ITenantMetricRelaFeignClient tenantMetricRelaFeignClient;

    /**
     * Used only to list device codes when a transfer is started without explicit codes.
     */
    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;
    
    @Autowired
    private DeviceService deviceService;
    
    @Autowired
    private DeviceFactorService deviceFactorService;
    
    /**
     * Runs on Spring's async executor when called through the bean proxy, so callers get no result
     * and no exception back. Intervals run one after another, each going over the full device list
     * and time range.
     */
    @Async
    public void transferHistoryData(List<Integer> timeIntervals, List<String> deviceCodes, Long startTime, Long endTime) {

        // A null or empty list means every TimeIntervalType value is transferred.
        if (timeIntervals == null || timeIntervals.size() == 0) {
            for (TimeIntervalType timeIntervalType : TimeIntervalType.values()) {
                logger.info("汇总维度：{}", timeIntervalType.getValue());
                transferHistoryData(timeIntervalType.getValue(), deviceCodes, startTime, endTime);
            }
            // The return is needed because the loop below would throw on a null list.
            return;
        }

        for (Integer timeInterval : timeIntervals) {
            logger.info("汇总维度：{}", timeInterval);
            transferHistoryData(timeInterval, deviceCodes, startTime, endTime);
        }
    }

    /**
     * Synchronous work for one interval. A failure for one device only skips that device, but a
     * failed device-list call aborts the whole interval.
     */
    public void transferHistoryData(Integer timeInterval, List<String> deviceCodes, Long startTime, Long endTime) {
        logger.info("开始转存设备数据");
        
        if (deviceCodes == null || deviceCodes.size() == 0) {
            RestResultDto<List<String>> result = disDeviceFeignClient.findCodePage(null, null, 1, defaultDeviceNum);
            // A failed listing stops the interval before any device is touched, so nothing is
            // written.
            if (RestResultDto.RESULT_FAIL.equals(result.getResult())) {
                logger.error("调用dis接口，获取分页设备列表失败，异常信息: {}", result.getException());
                return;
            }
            // These fetched codes replace the caller's null or empty list for this interval only.
            deviceCodes = result.getData();
        }

        for (String deviceCode : deviceCodes) {
        	logger.info("开始转存设备数据，deviceCode: {}", deviceCode);
        	List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
            
            if (factors == null || factors.size() == 0) {
                logger.info("调用dis接口，未找到指定设备的设备因子，deviceCode：{}", deviceCode);
                continue;
            }
            
            List<String> factorCodes = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
            // The device type picks the source metric name and is part of the target metric name,
            // so a device without one cannot be copied.
            String deviceType = deviceService.getDevice(deviceCode).getDeviceTypeCode();
            
            if (StringUtils.isEmpty(deviceType)) {
                logger.error("调用dis接口，查找设备对应设备类型为空，转存设备数据失败，deviceCode: {}", deviceCode);
                continue;
            }

            // getRelaId returns 0 for every lookup failure and has already logged the reason, so
            // this just moves on to the next device.
            Long id = getRelaId(deviceCode);
            if (id == 0) {
                continue;
            }

            Integer size = 0;
            // Intervals up to MIN10 are copied in 12-hour windows to keep each in-memory batch
            // bounded. For example, startTime 0 and endTime 108000000 (30 h) give the windows
            // [0,43200000), [43200000,86400000) and [86400000,108000000). When startTime is not
            // below endTime, no window runs and size stays 0.
            if (timeInterval <= TimeIntervalType.MIN10.getValue()) {
                Long realStartTime = startTime;
                Long realEndTime = Math.min(realStartTime + defaultTimeStep, endTime);
                while (realStartTime < endTime) {
                    size = size + transferPart(timeInterval, deviceCode, factorCodes, realStartTime, realEndTime, deviceType, id);
                    // Each window starts exactly where the previous one ended; the end-minus-one
                    // filter in transferPart stops the shared boundary from being copied twice.
                    realStartTime = realEndTime;
                    realEndTime = Math.min(realStartTime + defaultTimeStep, endTime);
                }
            } else {
                // Coarser intervals hold fewer rows, so the whole range is copied in one call.
                size = transferPart(timeInterval, deviceCode, factorCodes, startTime, endTime, deviceType, id);
            }

            logger.info("结束转存设备数据，deviceCode: {}, 数据点个数：{}", deviceCode, size);
        }
        logger.info("结束转存设备数据");
    }
    
    /**
     * Reads every page of the source metric for one device and time range, turns each non-null
     * factor value into one value point plus one point per FieldType, and writes them to the
     * target metric. It returns the number of datapoints written, which is 0 when the range has no
     * data.
     */
    public Integer transferPart(Integer timeInterval, String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String deviceType, Long id) {
    	logger.info("开始分时段转存设备数据，deviceCode: {}, startTime: {}, endTime: {}", deviceCode, startTime, endTime);
        
        List<Datapoint> dataPoints = new ArrayList<>();
        // Each factor's own field is followed by its FieldType fields, and the parsing below
        // relies on this order by stepping four columns per factor.
        List<String> fields = new ArrayList<>();
        for(String factorCode: factorCodes) {
        	fields.add(factorCode);
        	for(FieldType type: FieldType.values()) {
        		fields.add(FieldNameUtil.getFieldName(factorCode, type));
        	}
        }
        
        // A null marker requests the first page; the loop stops when the result no longer returns
        // a next marker.
        String marker = null;
        do {
            // The end filter is endTime - 1, so the window behaves as half-open [startTime,
            // endTime) and adjacent windows never overlap.
            List<Query> queries = Lists.newArrayList(
                new Query()
                    .withMetric(NameUtil.getCollectionName(deviceType, timeInterval))
	                .withFields(fields)
                    .withFilters(new Filters().addTag(TAG_DEVICE_CODE, deviceCode)
                            .withAbsoluteStart(startTime)
                            .withAbsoluteEnd(endTime - 1))
                    .withMarker(marker)
                    .withLimit(defaultDataNum));

            QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
            List<Result> results = response.getResults();
            // Only one query is sent, so only the first result is read.
            Result tsdbResult = results.get(0);
            for (Group group : tsdbResult.getGroups()) {
                if (group.getValues() == null || group.getValues().size() == 0) { // 无数据
                    continue;
                }
                for (List<JsonNode> jsonNodes : group.getValues()) {
                    // Column 0 of every row is the timestamp shared by all factors in that row.
                    Long datetime = jsonNodes.get(0).asLong();
                    // i is the column index and j the factor index. With factors [A, B], A uses
                    // columns 1 to 4 and B uses columns 5 to 8, so B is read at i=5, j=1.
                    int i = 1;
                    int j = 0;
                    // 每个因子占4列：值、最大值、最小值、个数
                    while(i < jsonNodes.size()) {
                    	String factorCode = factorCodes.get(j);
                    	// An empty factor code still advances both indexes so that later factors
                    	// keep their column alignment.
                    	if (StringUtils.isEmpty(factorCode)) {
                    		i = i + 4;
                    		j++;
                    		continue;
                    	}
                    	JsonNode jsonNode = jsonNodes.get(i);
                    	// When the value column is null, the whole factor is skipped for this row,
                    	// including its max, min and count columns.
                    	if (jsonNode == null || jsonNode.isNull()) { // 无数据
                    		i = i + 4;
                    		j++;
                            continue;
                        }
                    	Double value = jsonNode.asDouble();
                        // The value is written under the bare factor code, mirroring the source
                        // field name.
                        Datapoint valuePoint = new Datapoint()
	                        .withMetric(NameUtil.getMetricName(deviceType, timeInterval, id))
	                        .withField(factorCode)
	                        .addTag(TAG_DEVICE_CODE, deviceCode)
	                        .addDoubleValue(datetime, value);
                        dataPoints.add(valuePoint);

                        // MAX, MIN and COUNT read offsets 1, 2 and 3 from the value column. COUNT
                        // is written as a long, and the others as doubles.
                        for(FieldType type: FieldType.values()) {
                        	Datapoint datapoint = new Datapoint()
                        		.withMetric(NameUtil.getMetricName(deviceType, timeInterval, id))
                                .withField(FieldNameUtil.getFieldName(factorCode, type))
                                .addTag(TAG_DEVICE_CODE, deviceCode);
                        	
                            switch(type) {
	                        	case MAX:
	                        		Double max = jsonNodes.get(i + 1).asDouble();
	                        		datapoint.addDoubleValue(datetime, max);
	                    	    	break;
	                        	case MIN:
	                        		Double min = jsonNodes.get(i + 2).asDouble();
	                        		datapoint.addDoubleValue(datetime, min);
	                    	    	break;
	                        	case COUNT:
	                        		Long count = jsonNodes.get(i + 3).asLong();
	                    	    	datapoint.addLongValue(datetime, count);
	                    	    	break;
	                    	    default:
	                    	    	break;
	                        }
                        	
                        	dataPoints.add(datapoint);
                        }
                    	i = i + 4;
                        j++;
                    }
                }
            }
            // Read only after the row loop, so the marker for the next page comes from the page
            // that was just processed.
            marker = tsdbResult.getNextMarker();
        } while (marker != null);

        // Every page is kept in memory until all of them are read; the writes start only after
        // that.
        Integer size = dataPoints.size();

        // Large sets are written in slices of 9999. For example, 25000 points are written as
        // [0,9999), [9999,19998) and [19998,25000), with a 100 ms pause after each write.
        if (size > 9999) {
            logger.warn("一次性保存数据点数过多，deviceCode: {}, startTime: {}, endTime: {}, 数据点个数: {}", deviceCode, startTime, endTime, size);
            
            for (int i = 0; i < size; i = i + 9999) {
                // Clamps the last slice to size so subList does not go past the end.
                int lastIndex = i + 9999 > size ? size : i + 9999;
                manager.select(deviceCode).writeDatapoints(dataPoints.subList(i, lastIndex));
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before throwing. Slices already written stay
                    // written and later ones are dropped.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("转存线程被中断", e);
                }
            }
        } else if (size > 0) {
            // A single write of up to 9999 points is followed by a longer 500 ms pause before the
            // caller moves to the next window or device.
            manager.select(deviceCode).writeDatapoints(dataPoints);
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("转存线程被中断", e);
            }
        }

        logger.info("结束分时段转存设备数据，deviceCode: {}, startTime: {}, endTime: {}, 数据点个数：{}", deviceCode, startTime, endTime, size);
        
    	return size;
    }

    /**
     * Reads one page of the same device, fields and range from both metrics and returns only the
     * factor values that differ, as old/new pairs per row. It returns null when factors, device
     * type or relation id cannot be resolved, and throws when the two pages differ in row count or
     * timestamps.
     */
    public Map<String, Object> compareHistoryData(Integer timeInterval, String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String marker, Integer pageSize) throws Exception {
    	
    	Map<String, Object> historyData = new HashMap<>();
    	List<List<Map<String, Map<String, Object>>>> data = new ArrayList<>();
    	
    	// When no factor codes are given, all of the device's factors are compared.
    	if (factorCodes == null || factorCodes.size() == 0) {
        	List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
            if (factors == null || factors.size() == 0) {
                logger.info("调用dis接口，未找到指定设备的设备因子，deviceCode：{}", deviceCode);
                return null;
            }
            factorCodes = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
    	}
    	
        String deviceType = deviceService.getDevice(deviceCode).getDeviceTypeCode();
        
        if (StringUtils.isEmpty(deviceType)) {
            logger.error("调用dis接口，查找设备对应设备类型为空，转存设备数据失败，deviceCode: {}", deviceCode);
            return null;
        }

        Long id = getRelaId(deviceCode);
        if (id == 0) {
            return null;
        }
    	
	    // Both queries use the same marker and page size, and only the source-side next marker is
	    // returned, so paging assumes both metrics hold rows at the same timestamps.
	    List<Query> queriesOld = initQueryOld(timeInterval, deviceCode, factorCodes, startTime, endTime, deviceType, marker, pageSize);
	    List<Query> queriesNew = initQueryNew(timeInterval, deviceCode, factorCodes, startTime, endTime, deviceType, id, marker, pageSize);
	    QueryDatapointsResponse responseOld = manager.select(deviceCode).queryDatapoints(queriesOld);
	    QueryDatapointsResponse responseNew = manager.select(deviceCode).queryDatapoints(queriesNew);
	
	    Result tsdbResultOld = responseOld.getResults().get(0);
	    Result tsdbResultNew = responseNew.getResults().get(0);
	    // Only the first group of each result is compared.
	    Group groupOld = tsdbResultOld.getGroups().get(0);
	    Group groupNew = tsdbResultNew.getGroups().get(0);

	    try {
	    	
	    	if (groupOld.getValues() == null || groupOld.getValues().size() == 0) {
	            throw new Exception("旧数据为空");
	        }
	        // The count check uses the source page's size, so pages of different lengths are
	        // rejected before any row is compared.
	        if (groupNew.getValues() == null || groupOld.getValues().size() != groupNew.getValues().size()) {
	        	throw new Exception("新旧数据条数不匹配");
	        }			
	    	for(int index = 0; index < groupOld.getValues().size(); index++) {
	    		List<JsonNode> jsonNodesOld =  groupOld.getValues().get(index);
	    		List<JsonNode> jsonNodesNew =  groupNew.getValues().get(index);
	    		
	    		Long datetime = jsonNodesOld.get(0).asLong();
	            // Row timestamps must match pairwise, or the comparison stops with an exception
	            // instead of returning partial data.
	            if (datetime != jsonNodesNew.get(0).asLong()) {
	            	throw new Exception("新旧数据时间不匹配");
	            }
	            List<Map<String, Map<String, Object>>> oneData = new ArrayList<>();
	            int i = 1;
	            int j = 0;
	            while(i < jsonNodesOld.size()) {
	            	String factorCode = factorCodes.get(j);
	            	// Skipping on empty codes or null source values keeps the four-column stride
	            	// aligned, the same as in transferPart.
	            	if (StringUtils.isEmpty(factorCode)) {
	            		i = i + 4;
	            		j++;
	            		continue;
	            	}
	            	JsonNode jsonNodeOld = jsonNodesOld.get(i);
	            	JsonNode jsonNodeNew = jsonNodesNew.get(i);
	            	if (jsonNodeOld == null || jsonNodeOld.isNull()) {
	            		i = i + 4;
	            		j++;
	                    continue;
	                }
	            	Double valueOld = jsonNodeOld.asDouble();
	            	Double valueNew = jsonNodeNew.asDouble();
	            	Double maxOld = jsonNodesOld.get(i + 1).asDouble();
	            	Double maxNew = jsonNodesNew.get(i + 1).asDouble();
	            	Double minOld = jsonNodesOld.get(i + 2).asDouble();
	        		Double minNew = jsonNodesNew.get(i + 2).asDouble();
	        		Long countOld = jsonNodesOld.get(i + 3).asLong();
	            	Long countNew = jsonNodesNew.get(i + 3).asLong();
	            	// Double.equals compares the boxed values exactly, so any difference in value,
	            	// max, min or count, however small, is reported.
	            	if (!valueOld.equals(valueNew) || !maxOld.equals(maxNew) || !minOld.equals(minNew) || !countOld.equals(countNew)) {
	            			Map<String, Object> oldData = new HashMap<>();
		            		oldData.put("factorCode", factorCode);
		            		oldData.put("datetime", datetime);
		            		oldData.put("value", valueOld);
		            		oldData.put("max", maxOld);
		            		oldData.put("min", minOld);
		            		oldData.put("count", countOld);
		            		
		            		Map<String, Object> newData = new HashMap<>();
		            		newData.put("factorCode", factorCode);
		            		newData.put("datetime", datetime);
		            		newData.put("value", valueNew);
		            		newData.put("max", maxNew);
		            		newData.put("min", minNew);
		            		newData.put("count", countNew);
		            		
		            		Map<String, Map<String, Object>> oldAndNewData = new HashMap<>();
		            		oldAndNewData.put("oldData", oldData);
		            		oldAndNewData.put("newData", newData);
		            		
		            		oneData.add(oldAndNewData);
	            	}
	            	i = i + 4;
	                j++;
	            }
	            // Rows with no differing factor are left out, so data holds only rows that have at
	            // least one mismatch.
	            if (oneData.size() != 0) {
	            	data.add(oneData);
	            }
	    	}
	    } catch (IOException e) {
	        throw new RuntimeException(e);
	    }
	
	    // The caller passes this marker back as the next call's marker for both queries.
	    historyData.put("nextMarker", tsdbResultOld.getNextMarker());
	    historyData.put("data", data);
	    return historyData;
    }

    /**
     * Returns one page from the target metric when isNew is true, otherwise from the source
     * metric, as a list of rows, each holding one map per non-null factor. It returns null under
     * the same resolution failures as compareHistoryData.
     */
    public Map<String, Object> getHistoryData(Integer timeInterval, String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String marker, Integer pageSize, Boolean isNew) {
        
    	Map<String, Object> historyData = new HashMap<>();
    	List<List<Map<String, Object>>> data = new ArrayList<>();
    	
    	if (factorCodes == null || factorCodes.size() == 0) {
        	List<FactorDssDto> factors = deviceFactorService.getFactorsByDevice(deviceCode);
            if (factors == null || factors.size() == 0) {
                logger.info("调用dis接口，未找到指定设备的设备因子，deviceCode：{}", deviceCode);
                return null;
            }
            factorCodes = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
    	}
    	
        String deviceType = deviceService.getDevice(deviceCode).getDeviceTypeCode();
        
        if (StringUtils.isEmpty(deviceType)) {
            logger.error("调用dis接口，查找设备对应设备类型为空，转存设备数据失败，deviceCode: {}", deviceCode);
            return null;
        }

        Long id = getRelaId(deviceCode);
        if (id == 0) {
            return null;
        }

        List<Query> queries;
        if(isNew) {
        	queries = initQueryNew(timeInterval, deviceCode, factorCodes, startTime, endTime, deviceType, id, marker, pageSize);
        } else {
        	queries = initQueryOld(timeInterval, deviceCode, factorCodes, startTime, endTime, deviceType, marker, pageSize);
        }

        QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
        List<Result> results = response.getResults();
        Result tsdbResult = results.get(0);
        // Unlike compareHistoryData, every group in the result is read.
        for (Group group : tsdbResult.getGroups()) {
            if (group.getValues() == null || group.getValues().size() == 0) { // 无数据
                continue;
            }
            for (List<JsonNode> jsonNodes : group.getValues()) {
                Long datetime = jsonNodes.get(0).asLong();
                List<Map<String, Object>> oneData = new ArrayList<>();
                int i = 1;
                int j = 0;
                while(i < jsonNodes.size()) {
                	String factorCode = factorCodes.get(j);
                	if (StringUtils.isEmpty(factorCode)) {
                		i = i + 4;
                		j++;
                		continue;
                	}
                	JsonNode jsonNode = jsonNodes.get(i);
                	if (jsonNode == null || jsonNode.isNull()) { // 无数据
                		i = i + 4;
                		j++;
                        continue;
                    }
                	Map<String, Object> factorData = new HashMap<>();
            		factorData.put("factorCode", factorCode);
            		factorData.put("datetime", datetime);
            		factorData.put("value", jsonNode.asDouble());
            		factorData.put("max", jsonNodes.get(i + 1).asDouble());
            		factorData.put("min", jsonNodes.get(i + 2).asDouble());
            		factorData.put("count", jsonNodes.get(i + 3).asLong());
            		oneData.add(factorData);
                	i = i + 4;
                    j++;
                }
                // Rows whose factors are all null or empty are left out of data.
                if (oneData.size() != 0) {
                	data.add(oneData);
                }
            }
        }
        // A null nextMarker means this was the last page for the range.
        historyData.put("nextMarker", tsdbResult.getNextMarker());
        historyData.put("data", data);
        return historyData;
    }
    
    /**
     * Builds the single source-metric query, named from device type and interval, with the same
     * field layout and half-open time filter as transferPart.
     */
    private List<Query> initQueryOld (Integer timeInterval, String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String deviceType, String marker, Integer pageSize) {
        List<String> fields = new ArrayList<>();
        for(String factorCode: factorCodes) {
        	fields.add(factorCode);
        	for(FieldType type: FieldType.values()) {
        		fields.add(FieldNameUtil.getFieldName(factorCode, type));
        	}
        }
        List<Query> queries = Lists.newArrayList(
        		new Query()
		            .withMetric(NameUtil.getCollectionName(deviceType, timeInterval))
		            .withFields(fields)
			        .withFilters(
			        		new Filters()
			        			.addTag(TAG_DEVICE_CODE, deviceCode)
			        			.withAbsoluteStart(startTime)
			        			.withAbsoluteEnd(endTime - 1))
		            .withMarker(marker)
		            .withLimit(pageSize));
        return queries;
    }
    
    /**
     * Builds the single target-metric query; it differs from initQueryOld only in that the metric
     * name also carries the relation id.
     */
    private List<Query> initQueryNew (Integer timeInterval, String deviceCode, List<String> factorCodes, Long startTime, Long endTime, String deviceType, Long id, String marker, Integer pageSize) {
    	List<String> fields = new ArrayList<>();
        for(String factorCode: factorCodes) {
        	fields.add(factorCode);
        	for(FieldType type: FieldType.values()) {
        		fields.add(FieldNameUtil.getFieldName(factorCode, type));
        	}
        }
    	List<Query> queries = Lists.newArrayList(
            new Query()
                .withMetric(NameUtil.getMetricName(deviceType, timeInterval.intValue(), id))
                .withFields(fields)
                .withFilters(
                		new Filters()
                			.addTag(TAG_DEVICE_CODE, deviceCode)
                			.withAbsoluteStart(startTime)
                			.withAbsoluteEnd(endTime - 1))
                .withMarker(marker)
                .withLimit(pageSize));
    	return queries;
    }

    /**
     * Resolves the device's tenant and then the tenant's relation id. It returns 0 when the tenant
     * id is empty, the call reports rc 1 or no id comes back, and callers treat 0 as a reason to
     * skip the device.
     */
    private Long getRelaId(String deviceCode) {
        Long id = 0L;
        String tenantId = deviceService.getTenantId(deviceCode);
        if (StringUtils.isEmpty(tenantId)) {
        	logger.error("调用dis接口，查找设备对应租户id为空，转存设备数据失败，deviceCode: {}", deviceCode);
        	return id;
        }
        com.valdanix.dto.Result<Long> queryResult = tenantMetricRelaFeignClient.findRelaByTenantId(tenantId);
        // An rc of 1 is treated as a failed remote call, and its err text is logged.
        if (queryResult.getRc() == 1) {
            logger.error("调用dss接口，查找设备所属的租户id和metric的关联关系id失败, deviceCode: {}，异常信息：{}", deviceCode, queryResult.getErr());
            return id;
        }
        if (queryResult.getRet() == null) {
            logger.error("调用dss接口，查找设备所属的租户id和metric的关联关系id为空，转存设备数据失败, deviceCode: {}", deviceCode);
            return id;
        }
        id = queryResult.getRet();
        return id;
    }
}
