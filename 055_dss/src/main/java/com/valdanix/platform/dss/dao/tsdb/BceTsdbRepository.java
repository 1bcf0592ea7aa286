/*
 * Stores and reads device factor data in a BCE TSDB time-series store as a DssRepository. On
 * write, each FactorsData becomes datapoints under a metric named from the device type and the
 * tenant's TenantMetricRela id, and that row is created on the tenant's first write. Every stored
 * value is paired with a companion "_ct" field that holds its create time, and all points are
 * tagged with the device code. Reads rebuild the same metric name and ask for the value and "_ct"
 * fields side by side, relying on that pairing: factor i sits at index 2i and its create time at
 * 2i+1. Paged history reads first count the rows, then walk markers forward to reach the requested
 * offset.
 */
package com.valdanix.platform.dss.dao.tsdb;

import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.baidubce.services.tsdb.model.TagFilter;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dao.mysql.TenantMetricRelaRepository;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageQuery;
import com.valdanix.platform.dss.dto.DeviceHistoryQuery;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.platform.dss.model.TenantMetricRela;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.util.NameUtil;
import com.valdanix.platform.dss.util.NumberUtil;
import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class BceTsdbRepository implements DssRepository{
	private Logger logger = LoggerFactory.getLogger(BceTsdbRepository.class);

	/**
	 * Tag key that every written datapoint carries and every read filters on.
	 */
	public static final String TAG_DEVICE_CODE = "device_code";

	/**
	 * Retry limit for getData: queryFromTsdb re-queries factors that came back null while n <= 3,
	 * so at most four queries run (n = 0 to 3).
	 */
	private static final int MAX_DEPTH = 3;
	/**
	 * Largest limit queryMaker uses when moving a marker past skipped rows; for example, skip
	 * 45000 becomes calls of 20000, 20000 and 5000.
	 */
	protected final int SKIP_STEP = 20000;

	/**
	 * Picks the TSDB client for a device code or a dbKey; every read and write goes through it.
	 */
	@Autowired
	private BceTsdbManager manager;
	@Autowired
	private DeviceService deviceService;
	@Autowired
	private TenantMetricRelaRepository tenantMetricRelaRepository;

	/**
	 * Builds the datapoints for one record and writes them through the client chosen by its device
	 * code; nothing is written when the tenant is unknown or every value was skipped.
	 */
	@Override
	public void saveData(FactorsData factorsData) {
		List<Datapoint> dataPoints = Lists.newLinkedList();
		toDataPoints(dataPoints,factorsData);
		if(dataPoints==null||dataPoints.size()==0){
			return;
		}else{
			manager.select(factorsData.getDeviceCode()).writeDatapoints(dataPoints);
		}
	}

	/**
	 * Groups datapoints by the dbKey of each device's client, so each backing database gets one
	 * write call instead of one per record; a group left empty, because all its records were
	 * skipped, is not written.
	 */
	@Override
	public void saveDataBatch(List<FactorsData> data) {
		Map<Integer,List<Datapoint>> map = Maps.newHashMap();
		for(FactorsData factorsData:data){
			BceTsdbClient client = manager.select(factorsData.getDeviceCode());
			List<Datapoint> datapoints = map.get(client.getDbKey());
			if(datapoints==null){
				datapoints = Lists.newLinkedList();
				map.put(client.getDbKey(),datapoints);
			}
			toDataPoints(datapoints,factorsData);
		}
		for(Map.Entry<Integer,List<Datapoint>> entry:map.entrySet()){
			// The client is looked up again by key because the map keeps only the key.
			BceTsdbClient client = manager.selectByKey(entry.getKey());
			if(entry.getValue().size()==0){
				continue;
			}
			client.writeDatapoints(entry.getValue());
		}
		
	}
	
	/**
	 * Appends one record's datapoints to the caller's list and drops the record silently when its
	 * device has no tenant id. Measured values pass through addValue, which checks them against
	 * the declared data type; computed values are stored as doubles. Each kept value adds two
	 * points: the value itself, and a <factor>_ct point holding its create time at the same
	 * timestamp.
	 */
	private void toDataPoints(List<Datapoint> dataPoints,FactorsData factorsData){
        String tenantId = deviceService.getTenantId(factorsData.getDeviceCode());
        if(StringUtils.isEmpty(tenantId)){
        	return;
        }
        TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
        // The first write for a tenant creates its TenantMetricRela row; the saved row's id
        // becomes part of the metric name, so later reads find the same metric.
        if(tenantMetricRela==null){
        	tenantMetricRela = new TenantMetricRela();
        	tenantMetricRela.setTenantId(tenantId);
           tenantMetricRela = tenantMetricRelaRepository.save(tenantMetricRela);
        }
        Long id = tenantMetricRela.getId();
        String deviceCode = factorsData.getDeviceCode();
        Map<String,String> tags = factorsData.getFactorTags();
        // The device code tag is set in both branches and replaces any device_code entry already
        // in the record's tags.
        if(tags==null||tags.size()==0){
        	tags = new HashMap<>();
        	tags.put(TAG_DEVICE_CODE,factorsData.getDeviceCode());
        }else{
        	tags.put(TAG_DEVICE_CODE,factorsData.getDeviceCode());
        }
        for(FactorValue v:factorsData.getFactorValues()){
        	if(v.getValue()==null){
        		continue;
        	}
            // A failure on one value is logged and skips only that factor; the rest of the record
            // is still added.
            try {
                Datapoint datapoint = new Datapoint();
                datapoint.setMetric(NameUtil.getName(factorsData.getDeviceType(),id));
                datapoint.setField(v.getFactorCode());
                Boolean result = addValue(datapoint,deviceCode,v.getFactorCode(),v.getDatetime(),v.getValue());
                // On a type mismatch the value point is discarded and no _ct point is written, so
                // values and create times stay paired.
                if(!result){
                	continue;
                }
                datapoint.withTags(tags);
                dataPoints.add(datapoint);

                // The create-time point uses the same timestamp; queryFromTsdb and fillHistoryData
                // read it back at the index right after its value.
                Datapoint timepoint = new Datapoint();
                timepoint.setMetric(NameUtil.getName(factorsData.getDeviceType(),id));
                timepoint.setField(v.getFactorCode()+"_ct");
                timepoint.addLongValue(v.getDatetime(),v.getCreateTime());
                timepoint.withTags(tags);
                dataPoints.add(timepoint);
            }catch (Exception e){
                logger.error("创建Datapoint失败",e);
            }
        }
        
        // Computed values carry only the device code tag, not the record's factor tags, and are
        // cast directly to Double; a value of any other type throws ClassCastException, which the
        // catch logs before moving to the next value.
        for(FactorValue v:factorsData.getComputeFactorValues()){
        	if(v.getValue()==null){
        		continue;
        	}
        	try {
				Datapoint datapoint =	new Datapoint();
				datapoint.setMetric(NameUtil.getName(factorsData.getDeviceType(), id));
				datapoint.setField(v.getFactorCode());
				datapoint.addDoubleValue(v.getDatetime(), (Double)v.getValue());
				 datapoint.addTag(TAG_DEVICE_CODE, factorsData.getDeviceCode());
				dataPoints.add(datapoint);

				Datapoint timepoint = new Datapoint();
				timepoint.setMetric(NameUtil.getName(factorsData.getDeviceType(), id));
				timepoint.setField(v.getFactorCode()+"_ct");
				timepoint.addLongValue(v.getDatetime(),v.getCreateTime());
				timepoint.addTag(TAG_DEVICE_CODE, factorsData.getDeviceCode());
				dataPoints.add(timepoint);
			} catch (Exception e) {
				 logger.error("创建Datapoint失败",e);
			}
         }
	}
	
	/**
	 * Adds the value only when its Java type matches the type the device service declares for the
	 * factor ("Long", "Double" or "String"). For example, an Integer value with a declared
	 * "Double", or any other declared type, logs an error and returns false. A null declared type
	 * makes the switch throw NullPointerException, which the caller's catch logs.
	 */
	private Boolean addValue(Datapoint datapoint,String deviceCode,String factorCode,Long time,Object value){
		String factorDataType = deviceService.getFactorDataType(deviceCode,factorCode);
		switch (factorDataType) {
		case "Long":
			if (value instanceof Long) {
				datapoint.addLongValue(time, (Long)value);
				return true;
			}
			break;
		case "Double":
			if (value instanceof Double) {
				datapoint.addDoubleValue(time, (Double)value);
				return true;
			}
			break;
		case "String":
			if (value instanceof String) {
				datapoint.addStringValue(time, (String)value);
				return true;
			}
			break;
		default:
			break;
		}
		logger.error("存储数据和dis中的因子数据类型[{}]不一致，保存失败，deviceCode: {}, factorCode: {}", factorDataType , deviceCode,factorCode);
		return false;
		
	}

	/**
	 * Returns the newest value of each factor for a device. When the tenant has no
	 * TenantMetricRela row, id stays 0 and the metric name is built with 0. The raw-code map is
	 * fetched once here and passed down, so every recursion level reuses it.
	 */
	@Override
	public FactorsData getData(String deviceCode, String deviceType, List<String> factors,Boolean isRaw) {
		FactorsData data = new FactorsData(deviceCode,deviceType);
		String tenantId = deviceService.getTenantId(data.getDeviceCode());
		TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
		Long id = 0l;
		if(tenantMetricRela!=null){
			id = tenantMetricRela.getId();
		}
		return queryFromTsdb(data, factors, 0,id,isRaw,deviceService.getCodeAndRawCodeMap(deviceCode));	
	}
	
	/**
	 * Queries the newest point (limit 1, descending, starting at time 0) for all requested fields,
	 * collects the factors whose value came back null, and re-queries only those, up to MAX_DEPTH.
	 * For example, factors [a, b, c] give fields [a, a_ct, b, b_ct, c, c_ct]; if b is null, the
	 * next call asks only for [b, b_ct]. Values from every level are added to the same
	 * FactorsData.
	 */
	private FactorsData queryFromTsdb(FactorsData factorsData,List<String> factors,int n,Long id,Boolean isRaw,Map<String,String>map){
		if(n>MAX_DEPTH || factors==null || factors.size() == 0){
			return factorsData;
		}
		Query query = new Query();
		query.withMetric(NameUtil.getName(factorsData.getDeviceType(),id)).
		withFields(getFields(factors)).
		withTags(Arrays.asList(TAG_DEVICE_CODE)).
		withFilters(new Filters().withAbsoluteStart(0l).addTag(TAG_DEVICE_CODE,factorsData.getDeviceCode())).
		withLimit(1).
		withOrder("Desc");
		QueryDatapointsResponse response = manager.select(factorsData.getDeviceCode()).queryDatapoints(Arrays.asList(query));
		List<String> nullFactors = new ArrayList<>();
		for(Result result :response.getResults()){
			for(Group group : result.getGroups()){
				try {
					for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
						Long time = timeAndValue.getTime();
						// Index i*2 holds factor i's value and i*2+1 its create time, following
						// the field order that getFields builds.
						for (int i=0;i<factors.size();i++) {
							String factor = factors.get(i);
							if(factor==null){
								continue;
							}
							Object vObject = getValue(timeAndValue,i*2);
							if (vObject == null) {
								nullFactors.add(factors.get(i));
								continue;
							}
							long createTime = timeAndValue.getLongValue(i*2+1);
							// With isRaw the stored code is translated through the raw-code map; a
							// code missing from the map becomes null.
							if(isRaw){
								factorsData.addFactorValue(new FactorValue(map.get(factor), time,createTime,vObject));
							}else{
								factorsData.addFactorValue(new FactorValue(factor, time,createTime, vObject));
							}
						}
					}
				} catch (Exception e) {
					logger.error("查询TSDB出现错误",e);
				}
			}	
		}
		// Depth grows on every call; an empty nullFactors list ends the recursion at the next
		// check anyway.
		n++;
		return queryFromTsdb(factorsData,nullFactors, n,id,isRaw,map);
	}
	
	/**
	 * Converts one cell by checking Double, then Long, then falling back to String; a null cell
	 * returns null, which callers treat as missing.
	 */
	private Object getValue(Group.TimeAndValue timeAndValue,int index){
		if(timeAndValue.isNull(index)){
			return null;
		}else if(timeAndValue.isDouble(index)){
			return timeAndValue.getDoubleValue(index);
		}else if(timeAndValue.isLong(index)){
			return timeAndValue.getLongValue(index);
		}else{
			return timeAndValue.getStringValue(index);
		}
	}
	
	/**
	 * Page-number paging over marker-based TSDB results, where the incoming marker is a 1-based
	 * page number (a non-numeric marker throws NumberFormatException). Page p first reads
	 * (p-1)*pageSize rows only to get the TSDB marker after them, then reads pageSize rows from
	 * there. For example, pageSize 10 with marker "3" reads 20 rows, then 10 more. If the skip
	 * read has no next marker, the page lies past the end and empty data is returned.
	 */
	private DeviceHistoryData getHistoryData(DeviceHistoryQuery	deviceHistoryQuery){
		String marker = deviceHistoryQuery.getMarker();
		Integer pageNum = (marker==null)?1:Integer.valueOf(marker);
		Integer realPageSize = deviceHistoryQuery.getPageSize();
		// The marker is cleared so the first query starts at the beginning instead of treating the
		// page-number string as a TSDB marker.
		deviceHistoryQuery.setMarker(null);
		if(pageNum==1){
			DeviceHistoryData data = queryHistoryData(deviceHistoryQuery);
			judgeMarker(data,pageNum);
			return data;
		}
		deviceHistoryQuery.setPageSize(realPageSize*(pageNum-1));
		DeviceHistoryData data = queryHistoryData(deviceHistoryQuery);
		String tsdbMarker = data.getMarker();
		if(tsdbMarker == null){
			data.setMarker(null);
			data.setData(null);
			return data;
		}
		deviceHistoryQuery.setMarker(tsdbMarker);
		deviceHistoryQuery.setPageSize(realPageSize);
		data = queryHistoryData(deviceHistoryQuery);
		judgeMarker(data,pageNum);
		return data;
	}

	/**
	 * Runs a Count aggregate with the query's fields and filters and returns the largest per-field
	 * count in the first result (see getCount).
	 */
	private Long count(DeviceHistoryQuery	deviceHistoryQuery){
		Query query = initCountQuery(deviceHistoryQuery);
		QueryDatapointsResponse response = manager.select(deviceHistoryQuery.getDeviceCode()).queryDatapoints(Lists.newArrayList(query));
		List<Result> results = response.getResults();
		return getCount(results.get(0));
	}

	/**
	 * Reads one marker-based page of history rows. With no factor codes it returns empty data
	 * without querying, with count 0 when a count was requested. The tenant metric id is set on
	 * the query first because initQuery reads it to build the metric name. The data query and the
	 * optional count query go in one request, so results[0] is the data and results[1] the count.
	 */
	@Override
	public DeviceHistoryData queryHistoryData(DeviceHistoryQuery deviceHistoryQuery) {
		DeviceHistoryData data = new DeviceHistoryData();
		data.setDeviceCode(deviceHistoryQuery.getDeviceCode());
		data.setDeviceType(deviceHistoryQuery.getDeviceType());
		if(deviceHistoryQuery.getFactorCodes() == null || deviceHistoryQuery.getFactorCodes().size()==0){
			data.setMarker(null);
			data.setCount(deviceHistoryQuery.isNeedCount()?0L:null);
			data.setData(null);
			return data;
		}
		String tenantId = deviceService.getTenantId(deviceHistoryQuery.getDeviceCode());
		TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
		Long id = 0l;
		if(tenantMetricRela!=null){
			id = tenantMetricRela.getId();
		}
		deviceHistoryQuery.setId(id);
		List<Query> queries = new ArrayList<>();
		queries.add(initDataQuery(deviceHistoryQuery));
		if(deviceHistoryQuery.isNeedCount()){
			queries.add(initCountQuery(deviceHistoryQuery));
		}
		QueryDatapointsResponse response = manager.select(deviceHistoryQuery.getDeviceCode()).queryDatapoints(queries);
		List<Result> results = response.getResults();
		// The TSDB next marker is passed through unchanged; null means there are no more rows.
		data.setMarker(results.get(0).getNextMarker());
		fillHistoryData(results.get(0),data,deviceHistoryQuery.getFactorCodes(),deviceHistoryQuery.getRaw());
		if(results.size()>1){
			fillDataCount(results.get(1),data);
		}
		return data;
	}
	
	/**
	 * Offset paging with skip = (pageNum-1)*pageSize. The total count is fetched first, and a skip
	 * at or beyond it returns the count with no rows; with no factor codes the count stays 0, so
	 * this early return is taken. Otherwise queryMaker moves a marker past skip rows, and one more
	 * data query reads the page from there. For example, pageNum 3 and pageSize 50 with count 120
	 * give skip 100 < 120, so the page starts after the first 100 rows.
	 */
	@Override
	public DeviceHistoryPageData queryHistoryPageData( DeviceHistoryPageQuery deviceHistoryPageQuery) {
		String tenantId = deviceService.getTenantId(deviceHistoryPageQuery.getDeviceCode());
		TenantMetricRela tenantMetricRela = tenantMetricRelaRepository.findByTenantId(tenantId);
		Long id = 0l;
		if(tenantMetricRela!=null){
			id = tenantMetricRela.getId();
		}
		deviceHistoryPageQuery.setId(id);
		DeviceHistoryQuery markerQuery = deviceHistoryPageQuery.toDeviceHistoryQuery();
		int skip = (deviceHistoryPageQuery.getPageNum()-1)*deviceHistoryPageQuery.getPageSize();
		Long count = 0l;
		if(markerQuery.getFactorCodes() != null && markerQuery.getFactorCodes().size()!=0){
		  count = count(markerQuery);
		}
		if(skip>=count){
			return new DeviceHistoryPageData(deviceHistoryPageQuery.getDeviceCode(),deviceHistoryPageQuery.getDeviceType(),count,null);
		}
		// queryMaker gets its own Query because it overwrites the marker, limit and order; the
		// page query below is built fresh.
		String marker = queryMaker(initDataQuery(markerQuery), deviceHistoryPageQuery.getDeviceCode(), skip, deviceHistoryPageQuery.getOrder());
		Query query = initDataQuery(markerQuery);
		query.setMarker(marker);
		QueryDatapointsResponse response = manager.select(markerQuery.getDeviceCode()).queryDatapoints(Arrays.asList(query));
		DeviceHistoryPageData data = new DeviceHistoryPageData();
		data.setDeviceCode(deviceHistoryPageQuery.getDeviceCode());
		data.setDeviceType(deviceHistoryPageQuery.getDeviceType());
		data.setCount(count);
		fillHistoryPageData(response.getResults().get(0),data,deviceHistoryPageQuery.getFactorCodes(),deviceHistoryPageQuery.getRaw());
		return data;
	}
	
	//按SKIP_STEP分段跳过skip条数据，返回跳过后的marker
	private String queryMaker(Query query,String deviceCode,int skip,String order){
		// A zero skip means starting at the first row, which a null marker asks for.
		if(skip==0){
			return null;
		}
		// n is the number of segments, rounded up: skip 45000 gives remainder 5000 and n = 3,
		// while skip 40000 gives remainder 0 and n = 2 full segments.
		int remainder = skip%SKIP_STEP;
		int n = remainder==0?skip/SKIP_STEP:skip/SKIP_STEP+1;
		String marker = null;
		for(int i=0;i<n;i++){
			// Only the last segment uses the remainder, and each call resumes from the marker the
			// previous call returned.
			if(i==n-1&&remainder != 0){
				marker = queryMaker(query, deviceCode, marker,remainder,order);
			}else{
				marker = queryMaker(query, deviceCode, marker, SKIP_STEP,order);
			}
		}
		return marker;
	}
	
	/**
	 * Runs the query with the given marker, limit and order only to get the next marker; the
	 * returned rows are not read. The Query passed in is changed in place.
	 */
	private String queryMaker(Query query,String deviceCode,String marker,int limit,String order){
		query.setMarker(marker);
		query.setLimit(limit);
		query.setOrder(order);
		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(Arrays.asList(query));
		return getMarker(response);
	}
	
	/**
	 * Returns the next marker of the first result, or null when the response has no results.
	 */
	private String getMarker(QueryDatapointsResponse response){
		for(Result result: response.getResults()){
			return result.getNextMarker();
		}
		return null;
	}
	
	private void fillDataCount(Result result,DeviceHistoryData data){
		data.setCount(getCount(result));
	}
	
	/**
	 * A Count aggregate returns one count per field, and this takes the largest non-null one from
	 * the first time row of the first group that has rows; an empty result gives 0. For example,
	 * per-field counts [120, 95] give 120.
	 */
	private Long getCount(Result result){
		Long value = 0l;
		for(Group group:result.getGroups()){
			try {
				for(Group.TimeAndValue timeAndValue :group.getTimeAndValueList()){
					int size = timeAndValue.getValueLength();
					for(int i=0;i<size;i++){
						if(timeAndValue.isNull(i)){
							continue;
						}
						Long count = NumberUtil.longConvert(getValue(timeAndValue,i));
						if(count==null){
							continue;
						}
						value = value>count?value:count;
					}
					return value;
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return value;
	}

	/**
	 * Turns each raw row into a GroupData of code/value pairs. A row is laid out as [timestamp,
	 * v0, ct0, v1, ct1, ...], so value j sits at index 2j+1 and its create time, unused here, at
	 * 2j+2. A group without values ends the fill.
	 */
	private void fillHistoryPageData(Result result, DeviceHistoryPageData data,List<String> factorCodes,Boolean isRaw) {
		Map<String,String>codeMap = deviceService.getCodeAndRawCodeMap(data.getDeviceCode());
		for(Group group : result.getGroups()){
			try {
				if(group.getValues() == null ||  group.getValues().size()==0){
					return;
				}
				for( List<JsonNode> jsonNodes :group.getValues()){
					List<CodeValue> values = new ArrayList<>(factorCodes.size());
					long timestamp = jsonNodes.get(0).asLong();
					// j indexes factorCodes in step with i, so a row may hold at most
					// 2*factorCodes.size()+1 cells.
					for(int i=1,j=0;i<jsonNodes.size();i+=2,j++){
						
						String code = factorCodes.get(j);
						if(code == null){
							continue;
						}
						Object value = getValue(jsonNodes.get(i));
						if(value==null){
							continue;
						}
						if(isRaw){
							values.add(new CodeValue(codeMap.get(code),value));
						}else{
							values.add(new CodeValue(code, value));
						}
					}
					GroupData groupData = new GroupData(timestamp,values);
					data.addGroupData(groupData);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
	}
	
	/**
	 * Uses the same row layout as fillHistoryPageData but keeps each value's create time from
	 * index i+1, adding one FactorValue list per row in row order.
	 */
	private void fillHistoryData(Result result,DeviceHistoryData data,List<String> factorCodes,Boolean isRaw){
		Map<String,String>codeMap = deviceService.getCodeAndRawCodeMap(data.getDeviceCode());
		for(Group group : result.getGroups()){
			try {
				if(group.getValues() == null ||  group.getValues().size()==0){
					return;
				}
				for( List<JsonNode> jsonNodes :group.getValues()){
					List<FactorValue> values = new ArrayList<>(factorCodes.size());
					long timestamp = jsonNodes.get(0).asLong();
					for(int i=1,j=0;i<jsonNodes.size();i+=2,j++){
						String code = factorCodes.get(j);
						if(code == null){
							continue;
						}
						Object value = getValue(jsonNodes.get(i));
						if(value==null){
							continue;
						}
						if(isRaw){
							values.add(new FactorValue(codeMap.get(code), timestamp,jsonNodes.get(i+1).asLong(),value));
						}else{
							values.add(new FactorValue(code, timestamp,jsonNodes.get(i+1).asLong(), value));
						}
					}
					data.addGroupData(values);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Maps a JSON cell to Double, Long, String or byte[] by node type; null and any other node
	 * kind become null, which callers skip.
	 */
	private Object getValue(JsonNode jsonNode) throws IOException {
		if (jsonNode == null || jsonNode.isNull()) {
			return null;
		} else if (jsonNode.isFloatingPointNumber()) {
			return jsonNode.asDouble();
		} else if (jsonNode.isIntegralNumber()) {
			return jsonNode.asLong();
		} else if (jsonNode.isTextual()) {
			return jsonNode.asText();
		} else if (jsonNode.isBinary()) {
			return jsonNode.binaryValue();
		} else {
			return null;
		}
	}
	
	
	/**
	 * Replaces the TSDB marker with the next page number as a string (page 2 gives "3"), and
	 * leaves null when TSDB reports no more rows.
	 */
	private void judgeMarker(DeviceHistoryData data,Integer pageNum){
		if(data.getMarker()==null){
			data.setMarker(null);
		}else{
			data.setMarker((pageNum+1)+"");
		}
	}
	
	/**
	 * Builds the base query shared by data and count queries: the metric from device type and the
	 * query's id, a device-code tag filter plus one IN filter per factor tag, and a time window. A
	 * null start means 0 and a null end means now; a given end has 1 subtracted, so end 1000
	 * becomes 999 and the end is exclusive.
	 */
	private Query initQuery(DeviceHistoryQuery deviceHistoryQuery){
		List<TagFilter> tagFilters = new ArrayList<>();
		tagFilters.add(new TagFilter().withTag(TAG_DEVICE_CODE).addIn(deviceHistoryQuery.getDeviceCode()));
		Map<String,String> factorTags = deviceHistoryQuery.getFactorTags();
		if( factorTags !=null && factorTags.size() !=0 ){
			for(String tagKey : factorTags.keySet() ){
				tagFilters.add( new TagFilter().withTag(tagKey).addIn(factorTags.get(tagKey)) );
			}
		}
		Filters filters = new Filters().
				withAbsoluteStart(deviceHistoryQuery.getStartTime()==null?0l:deviceHistoryQuery.getStartTime()).
				withAbsoluteEnd(deviceHistoryQuery.getEndTime()==null?System.currentTimeMillis():deviceHistoryQuery.getEndTime()-1).
				withTagFilters(tagFilters);
		Query query = new Query();
		query.withMetric(NameUtil.getName(deviceHistoryQuery.getDeviceType(),deviceHistoryQuery.getId())).
		withFilters(filters);
		return query;
	}
	
	/**
	 * The count query uses the bare factor codes without the _ct fields, so it returns one count
	 * per factor.
	 */
	private Query initCountQuery(DeviceHistoryQuery deviceHistoryQuery){
		Query query = initQuery(deviceHistoryQuery);
		query.withFields(deviceHistoryQuery.getFactorCodes());
		query.withAggregators(Arrays.asList(new Aggregator().withName("Count")));
		return query;
	}
	
	/**
	 * Asks for value and _ct fields in pairs via getFields. A page size of 0 leaves the limit
	 * unset, and a null page size throws NullPointerException when it is unboxed.
	 */
	private Query initDataQuery(DeviceHistoryQuery deviceHistoryQuery){
		Query query = initQuery(deviceHistoryQuery);
		query.withFields(getFields(deviceHistoryQuery.getFactorCodes())).
		withMarker(deviceHistoryQuery.getMarker()).
		withOrder(deviceHistoryQuery.getOrder());
		Integer pageSize=deviceHistoryQuery.getPageSize();
		if(pageSize!=0){
			query.withLimit(deviceHistoryQuery.getPageSize());
		}
		return query;
	}
	
	
	
	/**
	 * Interleaves each field with its _ct companion, so [a, b] becomes [a, a_ct, b, b_ct]; the
	 * readers compute their indexes from this order.
	 */
	private List<String> getFields(List<String> fields){
		List<String> list = new ArrayList<>();
		for(String s :fields){
			list.add(s);
			list.add(s+"_ct");
		}
		return list;
	}

}
