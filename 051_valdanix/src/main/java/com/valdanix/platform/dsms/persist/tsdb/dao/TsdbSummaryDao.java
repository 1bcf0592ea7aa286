/*
 * Stores per-device factor summaries in a time-series database and reads them back as a newest or
 * first point, plain history lists, marker-paged history or numbered pages. Each summary is
 * written as four datapoints (the value plus MAX, MIN and COUNT fields) under a metric named from
 * device type, time interval and a tenant relation id. Every read and write resolves that id from
 * the device's tenant through DeviceService and the Feign client, picks a client with
 * manager.select(deviceCode) and uses the device_code tag. Writes create a missing relation, while
 * reads fall back to id 0. Numbered pages are served by counting points, walking TSDB markers
 * forward in SKIP_STEP chunks past the earlier rows, then fetching one page.
 */
package com.valdanix.platform.dsms.persist.tsdb.dao;

import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.google.common.collect.Lists;
import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.MarkerData;
import com.valdanix.platform.dsms.dto.SummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.platform.dsms.persist.tsdb.constant.FieldType;
import com.valdanix.platform.dsms.persist.tsdb.util.FieldNameUtil;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.util.NameUtil;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;
import com.valdanix.platform.dss.ui.ITenantMetricRelaFeignClient;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class TsdbSummaryDao implements SummaryRepository {

	private static final Logger logger = LoggerFactory.getLogger(TsdbSummaryDao.class);

	/**
	 * Picks the TSDB client by device code; every query and write here goes through
	 * select(deviceCode).
	 */
	@Autowired
	BceTsdbManager manager;

	@Autowired
	private DeviceService deviceService;

	@Autowired
	private DeviceFactorService deviceFactorService;

	@Autowired
	private ITenantMetricRelaFeignClient tenantMetricRelaFeignClient;

	/**
	 * Tag key put on every written datapoint and on every query filter; both sides must use the
	 * same key or reads match nothing.
	 */
	private static final String TAG_DEVICE_CODE = "device_code";

	/**
	 * Largest limit per request when queryMaker walks markers forward to skip rows.
	 */
	protected final int SKIP_STEP = 20000;

	/**
	 * Called from the store stream: a failure (device unknown to DIS, DIS, DSS or the TSDB not
	 * answering) is logged and the summary dropped, so the stream thread goes on.
	 */
	public void save(FactorSummaryData factorSummaryData, Integer timeInterval){
		try {
			doSave(factorSummaryData, timeInterval);
		} catch (RuntimeException e) {
			logger.error("sava data error:{}, data type:{}, 异常信息：{}", factorSummaryData, timeInterval, e.toString());
		}
	}

	/**
	 * The metric name embeds the tenant relation id, so it is resolved before writing. An unknown
	 * tenant drops the summary without a log entry, a failed lookup or save logs and drops it, and
	 * a missing relation is created first so its returned id can be used.
	 */
	private void doSave(FactorSummaryData factorSummaryData, Integer timeInterval){
		String tenantId = deviceService.getTenantId(factorSummaryData.getDeviceCode());
		if (StringUtils.isEmpty(tenantId)){
			return;
		}

		// A successful lookup with a null ret means no relation exists yet; only RC_FAILED is
		// treated as an error.
		Result<Long> queryResult = tenantMetricRelaFeignClient.findRelaByTenantId(tenantId);
		if (queryResult.getRc() == Result.RC_FAILED){
			logger.error("sava data error:{}, data type:{}，异常信息：{}", factorSummaryData, timeInterval, queryResult.getErr());
			return;
		}

		Long id = queryResult.getRet();
		if (id == null){
			TenantMetricRelaDto tenantMetricRelaDto = new TenantMetricRelaDto();
			tenantMetricRelaDto.setTenantId(tenantId);
			Result<Long> saveResult = tenantMetricRelaFeignClient.saveRela(tenantMetricRelaDto);
			if (saveResult.getRc() == Result.RC_FAILED) {
				logger.error("sava data error:{}, data type:{}，异常信息：{}", factorSummaryData, timeInterval, saveResult.getErr());
				return;
			}
			id = saveResult.getRet();
		}
		// Sends the value, MAX, MIN and COUNT datapoints in one write; the list is empty when the
		// device type is null.
		List<Datapoint> datapoints = getDatapoint(factorSummaryData, timeInterval, id);
		manager.select(factorSummaryData.getDeviceCode()).writeDatapoints(datapoints);
	}

	public SummaryTimeValue findLatestData(String deviceCode, String deviceType, String factorCode, Integer timeInterval) {
		if (deviceType == null) {
			return null;
		}

		// Absolute start 0 with descending order and limit 1 returns only the newest point the
		// device ever wrote for this factor.
		List<Query> queries = Lists.newArrayList(new Query()
				.withMetric(getMetricName(deviceType, timeInterval, getRelaId(deviceCode)))
				.withField(factorCode)
				.withFilters(new Filters()
						.addTag(TAG_DEVICE_CODE, deviceCode)
						.withAbsoluteStart(0))
				.withOrder("Desc")
				.withLimit(1));
		// The device code both picks the client and filters the tag, so the read goes to the same
		// client doSave wrote through.
		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
		List<SummaryTimeValue> summaryDatas = getTimeValues(response);
		if (summaryDatas == null || summaryDatas.size() == 0) {
			return null;
		}
		return summaryDatas.get(0);
	}

	@Override
	public SummaryTimeValue findFirstData(String deviceCode, String deviceType, String factorCode, Integer timeInterval) {
		if (deviceType == null) {
			return null;
		}

		// Same query as findLatestData but with no order set, so the single point returned follows
		// the TSDB's default order rather than Desc.
		List<Query> queries = Lists.newArrayList(new Query()
				.withMetric(getMetricName(deviceType, timeInterval, getRelaId(deviceCode)))
				.withField(factorCode)
				.withFilters(new Filters()
						.addTag(TAG_DEVICE_CODE, deviceCode)
						.withAbsoluteStart(0))
				.withLimit(1));
		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
		List<SummaryTimeValue> summaryDatas = getTimeValues(response);
		if (summaryDatas == null || summaryDatas.size() == 0) {
			return null;
		}
		return summaryDatas.get(0);
	}

	public List<SummaryTimeValue> findHistoryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime, Long endTime) {
		if (deviceType == null) {
			return new ArrayList<>();
		}

		// endTime - 1 keeps a point stamped exactly at endTime out, so back-to-back ranges such as
		// 1000–2000 and 2000–3000 do not both return the point at 2000. There is no limit, so
		// every point in the range comes back newest first.
		List<Query> queries = Lists.newArrayList(new Query()
				.withMetric(getMetricName(deviceType, timeInterval, getRelaId(deviceCode)))
				.withField(factorCode)
				.withFilters(new Filters()
						.addTag(TAG_DEVICE_CODE, deviceCode)
						.withAbsoluteStart(startTime)
						.withAbsoluteEnd(endTime - 1))
				.withOrder("Desc"));
		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
		return getTimeValues(response);
	}


	private SummaryHistoryData queryHistoryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime, Long endTime, String marker, Integer limit) {

		Integer pageNum = marker == null ? 1 : Integer.valueOf(marker);
		Integer realPageSize = limit;
		// 1.查询第一页
		if (pageNum == 1) {
			SummaryHistoryData data = queryHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime, 
					null, limit);
			judgeMarker(data, pageNum);
			return data;
		}
		// 2.查询第N页，N > 1
		limit = realPageSize * (pageNum - 1);
		SummaryHistoryData data = queryHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime, 
				null, limit);
		String tsdbMarker = data.getMarker();
		if (tsdbMarker == null) {
			data.setMarker(null);
			data.setHasNext(false);
			data.setData(null);
			return data;
		}
		data = queryHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime, 
				tsdbMarker, realPageSize);

		judgeMarker(data, pageNum);
		return data;
	}

	/**
	 * Pages one factor with the TSDB's own cursor: pass null for the first page and the returned
	 * marker for the next. hasNext mirrors the result's truncated flag.
	 */
	public SummaryHistoryData findHistoryData(String deviceCode, String deviceType, String factorCode,
											  Integer timeInterval, Long startTime, Long endTime, String marker,
											  Integer limit
	) {
		if (deviceType == null) {
			SummaryHistoryData historyData = new SummaryHistoryData();
			historyData.setHasNext(false);
			historyData.setMarker(null);
			historyData.setData(new ArrayList<>());
			return historyData;
		}

		List<Query> queries = Lists.newArrayList(new Query()
				.withMetric(getMetricName(deviceType, timeInterval, getRelaId(deviceCode)))
				.withField(factorCode)
				.withFilters(new Filters()
						.addTag(TAG_DEVICE_CODE, deviceCode)
						.withAbsoluteStart(startTime)
						.withAbsoluteEnd(endTime - 1))
				.withMarker(marker)
				.withLimit(limit)
				.withOrder("Desc"));
		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);
		List<SummaryTimeValue> timeValueList = getTimeValues(response);

		SummaryHistoryData historyData = new SummaryHistoryData();
		// Only one query is sent, so the first result carries the paging state.
		historyData.setHasNext(response.getResults().get(0).isTruncated());
		historyData.setMarker(response.getResults().get(0).getNextMarker());
		historyData.setData(timeValueList);
		return historyData;
	}


	private SummaryGroupData queryHistoryData(String deviceCode, String deviceType, List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, String marker, Integer limit) {

		Integer pageNum = marker == null ? 1 : Integer.valueOf(marker);
		Integer realPageSize = limit;

		// 1.查询第一页
		if (pageNum == 1) {
			SummaryGroupData data = queryHistoryData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime,
			        null, limit);
			judgeMarker(data, pageNum);
			return data;
		}

		// 2.查询第N页的marker,N > 1
		limit = realPageSize * (pageNum - 1);
		SummaryGroupData data = queryHistoryData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime,
				null, limit);

		String tsdbMarker = data.getMarker();
		if (tsdbMarker == null) {
			data.setMarker(null);
			data.setHasNext(false);
			data.setData(null);
			return data;
		}
		data = queryHistoryData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime,
				tsdbMarker, realPageSize);

		judgeMarker(data, pageNum);
		return data;
	}

	/**
	 * Reads several factors in one query. Each returned row becomes one list holding a SummaryData
	 * for each non-null column, so a row where every factor is null adds an empty list.
	 */
	public SummaryGroupData findHistoryData(String deviceCode, String deviceType, List<String> factorCodes,
	                                        Integer timeInterval, Long startTime, Long endTime, String marker,
	                                        Integer limit,
	                                        Boolean isRaw) {
		if (deviceType == null || factorCodes == null || factorCodes.size() == 0) {
			SummaryGroupData groupData = new SummaryGroupData();
			groupData.setHasNext(false);
			groupData.setMarker(null);
			groupData.setData(new ArrayList<>());
			return groupData;
		}

		// 已知因子代码，查询出因子代码与原始因子代码对应关系
		Map<String, String> codeMap = deviceFactorService.getCodeAndRawCodeMap(deviceCode);

		// Marker and limit go straight to the TSDB, so the marker handed back is the TSDB's
		// cursor, not a page number.
		List<Query> queries = Lists.newArrayList(initBaseQuery(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime)
				.withMarker(marker)
				.withLimit(limit)
				.withOrder("Desc"));

		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(queries);

		SummaryGroupData groupData = new SummaryGroupData();
		List<List<SummaryData>> data = Lists.newArrayList();
		for (com.baidubce.services.tsdb.model.Result result : response.getResults()) {
			// Paging state is overwritten for each result; with the single query sent it is that
			// query's state.
			groupData.setHasNext(result.isTruncated());
			groupData.setMarker(result.getNextMarker());
			for (Group group : result.getGroups()) {
				try {
					for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
						List<SummaryData> summaryDataList = Lists.newArrayList();
						for (int i = 0; i < factorCodes.size(); i++) {
							// Column i is factorCodes.get(i) because withFields kept the list
							// order. With isRaw the raw code from codeMap is reported instead, and
							// a code absent from the map yields a null factor code.
							if (!timeAndValue.isNull(i)) {
								SummaryData summaryData = new SummaryData();
								summaryData.setDatetime(timeAndValue.getTime());
								if (isRaw) {
									summaryData.setFactorCode(codeMap.get(factorCodes.get(i)));
								} else {
									summaryData.setFactorCode(factorCodes.get(i));
								}
								summaryData.setValue(timeAndValue.getDoubleValue(i));
								summaryDataList.add(summaryData);
							}
						}
						data.add(summaryDataList);
					}
				} catch (IOException e) {
					// An IOException while decoding row values is rethrown unchecked and aborts
					// the whole read.
					throw new RuntimeException(e);
				}
			}
		}
		groupData.setData(data);
		return groupData;
	}

	@Override
	public SummaryGroupPageData findHistoryPageData(String deviceCode, String deviceType, List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, Integer pageNum, Integer limit, Boolean isRaw) {
		if (deviceType == null || factorCodes == null || factorCodes.size() == 0) {
			SummaryGroupPageData groupPageData = new SummaryGroupPageData();
			groupPageData.setCount(0L);
			groupPageData.setData(new ArrayList<>());
			return groupPageData;
		}

		// 已知因子代码，查询出因子代码与原始因子代码对应关系
		Map<String, String> codeMap = deviceFactorService.getCodeAndRawCodeMap(deviceCode);

		Query query = initBaseQuery(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime);

		int skip = (pageNum - 1) * limit;
		// count adds a Count aggregator to this query object, which is why fresh base queries are
		// built for the marker walk and for the page fetch.
		Long count = count(deviceCode, query);
		if (skip >= count) {
			return new SummaryGroupPageData(new ArrayList<>(), count);
		}
		// 查询marker
		String marker = queryMaker(
				initBaseQuery(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime),
				deviceCode,
				skip,
				"Desc"
		);
		// The fetch uses Desc like the marker walk so the marker lands on the right row. A skip of
		// 0 leaves the marker null, so page 1 starts at the newest point.
		query = initBaseQuery(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime);
		query.setMarker(marker);
		query.withLimit(limit);
		query.withOrder("Desc");
		QueryDatapointsResponse response= manager.select(deviceCode)
				.queryDatapoints(Lists.newArrayList(query));

		SummaryGroupPageData groupPageData = new SummaryGroupPageData();
		groupPageData.setCount(count);
		for (com.baidubce.services.tsdb.model.Result result : response.getResults()) {
			for (Group group : result.getGroups()) {
				try {
					for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
						List<CodeValue> dataList = Lists.newArrayList();
						Long timestamp = null;
						for (int i = 0; i < factorCodes.size(); i++) {
							if (!timeAndValue.isNull(i)) {
								// Each row's timestamp comes from its first non-null column; a row
								// with every column null yields a GroupData with a null timestamp
								// and no values.
								if (timestamp == null) {
									timestamp = timeAndValue.getTime();
								}
								if (isRaw) {
									dataList.add(new CodeValue(codeMap.get(factorCodes.get(i)), timeAndValue.getDoubleValue(i)));
								} else {
									dataList.add(new CodeValue(factorCodes.get(i), timeAndValue.getDoubleValue(i)));
								}
							}
						}
						groupPageData.addGroupData(new GroupData(timestamp, dataList));
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return groupPageData;
	}

	/**
	 * Each call resolves the relation id again, which costs a tenant lookup and a Feign call.
	 */
	private Query initBaseQuery(String deviceCode, String deviceType, List<String> factorCodes,
								Integer timeInterval, Long startTime, Long endTime) {
		return new Query()
				.withMetric(getMetricName(deviceType, timeInterval, getRelaId(deviceCode)))
				.withFields(factorCodes)
				.withFilters(new Filters()
						.addTag(TAG_DEVICE_CODE, deviceCode)
						.withAbsoluteEnd(endTime - 1)
						.withAbsoluteStart(startTime));
	}

	// Pages forward in SKIP_STEP chunks until skip points are passed and returns the marker reached
	private String queryMaker(Query query, String deviceCode, int skip, String order) {
		if (skip == 0) {
			return null;
		}
		// Splits skip into full SKIP_STEP requests plus one remainder request, each starting from
		// the marker the previous request returned. For example, skip 45000 gives remaining 5000
		// and three requests of 20000, 20000 and 5000, while skip 40000 gives two requests of
		// 20000.
		int remaining = skip % SKIP_STEP;
		int count = remaining == 0 ? skip / SKIP_STEP : skip / SKIP_STEP + 1;
		String marker = null;
		for (int i = 0; i < count; i++) {
			if (i == count - 1 && remaining != 0) {
				marker = queryMaker(query, deviceCode, marker, remaining, order);
			} else {
				marker = queryMaker(query, deviceCode, marker, SKIP_STEP, order);
			}
		}
		return marker;
	}

	/**
	 * Sets marker, limit and order on the caller's query object itself, so the same object is
	 * reused across the chunked walk. The returned marker is where the next chunk starts.
	 */
	private String queryMaker(Query query, String deviceCode, String marker, int limit, String order) {
		query.setMarker(marker);
		query.setLimit(limit);
		query.setOrder(order);
		QueryDatapointsResponse response
				= manager.select(deviceCode).queryDatapoints(Arrays.asList(query));
		return getMarker(response);
	}

	/**
	 * Takes the next marker from the first result only, and returns null when the response has no
	 * results.
	 */
	private String getMarker(QueryDatapointsResponse response) {
		Iterator<com.baidubce.services.tsdb.model.Result> iterator = response.getResults().iterator();
		if (iterator.hasNext()) {
			com.baidubce.services.tsdb.model.Result result = iterator.next();
			return result.getNextMarker();
		}
		return null;
	}

	/**
	 * Adds a Count aggregator to the caller's query and returns the largest long value across
	 * every row and field; for example, per-field counts 120 and 95 give 120. Null and non-long
	 * values are skipped, and an empty response gives 0.
	 */
	private Long count(String deviceCode, Query query) {
		long count = 0;
		query.withAggregators(Arrays.asList(new Aggregator().withName("Count")));
		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(Arrays.asList(query));
		for (com.baidubce.services.tsdb.model.Result result : response.getResults()) {
			for (Group group : result.getGroups()) {
				try {
					for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
						int size = timeAndValue.getValueLength();
						for (int i = 0; i < size; i++) {
							if (!timeAndValue.isNull(i)) {
								if (timeAndValue.isLong(i)) {
									Long value = timeAndValue.getLongValue(i);
									if (value != null) {
										count = count > value ? count : value;
									}
								}
							}
						}
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return count;
	}

	/**
	 * Reads the value column with its MAX, MIN and COUNT columns oldest first and rebuilds
	 * FactorSummaryData rows, the read side of getDatapoint.
	 */
	public List<FactorSummaryData> findSummaryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime, Long endTime) {
		if (deviceType == null) {
			return new ArrayList<>();
		}

		List<String> fields = new ArrayList<>();
		fields.add(factorCode);

		// This field order fixes the column indexes used below: index 0 is the plain value, then
		// the derived names follow in enum order.
		for (FieldType type : FieldType.values()) {
			fields.add(FieldNameUtil.getFieldName(factorCode, type));
		}

		Query query = new Query()
				.withMetric(getMetricName(deviceType, timeInterval, getRelaId(deviceCode)))
				.withFields(fields)
				.withFilters(new Filters()
						.addTag(TAG_DEVICE_CODE, deviceCode)
						.withAbsoluteStart(startTime)
						.withAbsoluteEnd(endTime - 1)
				)
				.withOrder("Asc");

		QueryDatapointsResponse response = manager.select(deviceCode).queryDatapoints(Lists.newArrayList(query));

		for (com.baidubce.services.tsdb.model.Result result : response.getResults()) {
			for (Group group : result.getGroups()) {

				try {
					List<FactorSummaryData> summaryDataList = Lists.newArrayList();
					for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
						FactorSummaryData summaryData = new FactorSummaryData();
						summaryData.setDeviceCode(deviceCode);
						summaryData.setDeviceType(deviceType);
						summaryData.setFactorCode(factorCode);
						summaryData.setDatetime(timeAndValue.getTime());

						for (int i = 0; i < fields.size(); i++) {
							// A null type is treated as the plain value column; any other column
							// goes to the setter for its FieldType.
							FieldType type = FieldNameUtil.getType(fields.get(i));
							if (type == null) {
								summaryData.setValue(timeAndValue.getDoubleValue(i));
							} else {
								switch (type) {
								case MAX:
									summaryData.setMax(timeAndValue.getDoubleValue(i));
									break;
								case MIN:
									summaryData.setMin(timeAndValue.getDoubleValue(i));
									break;
								case COUNT:
									// COUNT is written as a long in getDatapoint, so it is read
									// with getLongValue and then narrowed to int for the DTO.
									summaryData.setCount(new Long(timeAndValue.getLongValue(i)).intValue());
									break;
								default:
									break;
								}
							}
						}
						summaryDataList.add(summaryData);
					}
					// Returns inside the first group, so only that group's rows come back; with no
					// results or groups the empty list below is returned.
					return summaryDataList;
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return Lists.newArrayList();
	}

	/**
	 * Builds the write side of the value/MAX/MIN/COUNT layout. All four datapoints share metric,
	 * device tag and timestamp and differ only in field name.
	 */
	private List<Datapoint> getDatapoint(FactorSummaryData factorSummaryData, Integer timeInterval, Long id) {
		String deviceType = factorSummaryData.getDeviceType();
		String deviceCode = factorSummaryData.getDeviceCode();
		String factorCode = factorSummaryData.getFactorCode();
		long datetime = factorSummaryData.getDatetime();
		if (deviceType == null) {
			return new ArrayList<>();
		}

		List<Datapoint> dataPoints = new ArrayList<>();
		Datapoint factorValue = new Datapoint()
				.withMetric(getMetricName(deviceType, timeInterval, id))
				.withField(factorCode)
				.addTag(TAG_DEVICE_CODE, deviceCode)
				.addDoubleValue(datetime, factorSummaryData.getValue());
		dataPoints.add(factorValue);

		// Derived field names come from FieldNameUtil.getFieldName so that findSummaryData can map
		// them back with getType. COUNT is written as a long value, the others as doubles.
		for (FieldType type : FieldType.values()) {
			Datapoint datapoint = new Datapoint()
					.withMetric(getMetricName(deviceType, timeInterval, id))
					.withField(FieldNameUtil.getFieldName(factorCode, type))
					.addTag(TAG_DEVICE_CODE, deviceCode);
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
	 * Flattens every row of every group into time/value pairs with the index-less getDoubleValue,
	 * which matches the single-field queries that call it. Any exception while reading is rethrown
	 * unchecked.
	 */
	private List<SummaryTimeValue> getTimeValues(QueryDatapointsResponse response) {
		List<SummaryTimeValue> timeValues = Lists.newArrayList();
		for (com.baidubce.services.tsdb.model.Result result : response.getResults()) {
			for (Group group : result.getGroups()) {
				try {
					for (Group.TimeAndValue timeAndValue : group.getTimeAndValueList()) {
						Long time = timeAndValue.getTime();
						Double value = timeAndValue.getDoubleValue();
						SummaryTimeValue timeValue = new SummaryTimeValue();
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

	/**
	 * Replaces the TSDB marker with the next page number as text; for example, pageNum 2 with a
	 * marker present becomes "3" with hasNext true, while no marker ends paging.
	 */
	private void judgeMarker(MarkerData data, Integer pageNum) {
		if (data.getMarker() == null) {
			data.setMarker(null);
			data.setHasNext(false);
		} else {
			data.setMarker((pageNum + 1) + "");
			data.setHasNext(true);
		}
	}


	/**
	 * Writes use doSave's id and reads use getRelaId's id, and points are found only when both
	 * produce the same name here.
	 */
	private String getMetricName(String deviceType, Integer timeInterval, Long id) {
		return NameUtil.getMetricName(deviceType, timeInterval, id);
	}

	/**
	 * Read-side counterpart of doSave's lookup, but it never creates a relation. It returns 0 when
	 * the tenant is unknown, when the lookup fails (logged) or when no relation exists, so such
	 * reads target the id-0 metric.
	 */
	private Long getRelaId(String deviceCode){
		String tenantId = deviceService.getTenantId(deviceCode);
		if (StringUtils.isEmpty(tenantId)){
			return 0L;
		}
		Result<Long> queryResult = tenantMetricRelaFeignClient.findRelaByTenantId(tenantId);
		if (queryResult.getRc() == Result.RC_FAILED){
			logger.error("查询租户和metric对应关系失败，异常信息：{}", queryResult.getErr());
			return 0L;
		}

		Long id = queryResult.getRet();
		return id == null ? 0L : id;
	}

}
