/*
 * Stores and reads device factor readings in MongoDB, with one collection for each device type,
 * named by NameUtil.getName. Writes go through save, which upserts one document per device code,
 * factor code and datetime. Reads come in three forms: the latest value of each factor, history
 * paged by a page-number marker, and history filtered by tag values and paged by page number. Both
 * history queries work in two steps: they first group matching documents by datetime to count and
 * page the timestamps, then load the factor values for each timestamp. When the raw flag is set,
 * factor codes are replaced using the map that DeviceService returns for the device.
 */
package com.valdanix.platform.dss.dao.mongo;

import static org.springframework.data.mongodb.core.aggregation.Aggregation.newAggregation;
import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageQuery;
import com.valdanix.platform.dss.dto.DeviceHistoryQuery;
import com.valdanix.platform.dss.dto.FactorData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.util.NameUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.GroupOperation;
import org.springframework.data.mongodb.core.aggregation.LimitOperation;
import org.springframework.data.mongodb.core.aggregation.MatchOperation;
import org.springframework.data.mongodb.core.aggregation.SkipOperation;
import org.springframework.data.mongodb.core.aggregation.SortOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * DssRepository backed by MongoTemplate; every query filters on deviceCode inside the collection
 * chosen by the device type.
 */
public class MongoRepository implements DssRepository {
  /**
   * Runs every upsert, find and aggregation; the collection name is passed on each call rather
   * than taken from the entity class.
   */
  @Autowired
  private MongoTemplate mongoTemplate;
  
  /**
   * Supplies the code-to-raw-code map used when isRaw is set, and each tag factor's data type used
   * to convert tag values.
   */
  @Autowired
  private DeviceService deviceService;

  @Override
  public void saveData(FactorsData factorsData) {
    String deviceCode = factorsData.getDeviceCode();
    String deviceType = factorsData.getDeviceType();
    // Measured values are written before computed ones, so a computed value with the same factor
    // code and datetime overwrites the measured one in the same document.
    for (FactorValue factorValue : factorsData.getFactorValues()) {
      save(deviceCode, deviceType, factorValue);
    }
    for (FactorValue factorValue : factorsData.getComputeFactorValues()) {
      save(deviceCode, deviceType, factorValue);
    }
  }

  /**
   * Upserts keyed on (deviceCode, factorCode, datetime), so saving the same reading again replaces
   * value and createTime instead of adding a duplicate document.
   */
  private void save(String deviceCode, String deviceType, FactorValue factorValue) {
    String factorCode = factorValue.getFactorCode();
    Long datetime = factorValue.getDatetime();
    Long createTime = factorValue.getCreateTime();
    Object value = factorValue.getValue();

    Query query = new Query(Criteria.where("deviceCode").is(deviceCode).
      and("factorCode").is(factorCode).and("datetime").is(datetime));
    Update update = new Update();
    update.set("deviceType", deviceType);
    update.set("deviceCode", deviceCode);
    update.set("factorCode", factorCode);
    update.set("datetime", datetime);
    update.set("createTime", createTime);
    update.set("value", value);
    // _class is written explicitly so documents created by an upsert still carry the type hint
    // that the find call in queryHistoryPageData uses when it maps results to FactorData.
    update.set("_class", FactorData.class.getName());
    mongoTemplate.upsert(query, update, NameUtil.getName(deviceType));
  }

  @Override
  public void saveDataBatch(List<FactorsData> data) {
    // Each device is saved on its own, one upsert per factor value, with no bulk write.
    for(FactorsData factorsData:data){
      saveData(factorsData);
    }
  }

  @Override
  public FactorsData getData(String deviceCode, String deviceType, List<String> factors, Boolean isRaw) {
    FactorsData data = new FactorsData(deviceCode, deviceType);
    
    // 获取编号与原始编号关联关系
    Map<String, String> codeMap = deviceService.getCodeAndRawCodeMap(deviceCode);
    
    // One aggregation per requested factor: sorting by datetime descending and limiting to 1
    // leaves only the newest reading, so getUniqueMappedResult sees at most one row. A factor with
    // no documents is left out of the result rather than added as null.
    for (String factor : factors) {
      Aggregation aggregation = newAggregation(FactorValue.class, Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").is(factor)), Aggregation.project("factorCode", "datetime", "createTime", "value"), Aggregation.sort(Sort.Direction.DESC, "datetime"), Aggregation.limit(1));
      AggregationResults<FactorValue> result = mongoTemplate.aggregate(aggregation, NameUtil.getName(deviceType), FactorValue.class);
      FactorValue factorValue = result.getUniqueMappedResult();
      if (factorValue != null) {
        if(isRaw){
          // The code is replaced with whatever codeMap holds for it, so a code that has no entry
          // in the map ends up with a null factor code.
          factorValue.setFactorCode(codeMap.get(factorValue.getFactorCode()));
        }
        data.addFactorValue(factorValue);
      }
    }
    return data;
  }

  @Override
  public DeviceHistoryData queryHistoryData(DeviceHistoryQuery deviceHistoryQuery) {
    String deviceType = deviceHistoryQuery.getDeviceType();
    List<String> factorCodes = deviceHistoryQuery.getFactorCodes();
    Long startTime = deviceHistoryQuery.getStartTime();
    Long endTime = deviceHistoryQuery.getEndTime();
    String deviceCode = deviceHistoryQuery.getDeviceCode();
    Integer pageSize = deviceHistoryQuery.getPageSize();
    Boolean isRaw = deviceHistoryQuery.getRaw();

    Map<String, String> codeMap = deviceService.getCodeAndRawCodeMap(deviceCode);
    String marker = deviceHistoryQuery.getMarker();
    // The marker is the page number as a string, and a missing marker means page 1. For example,
    // marker "3" with pageSize 10 gives skip 20.
    Integer pageNum = marker == null ? 1 : Integer.valueOf(marker);
    int skip = 0;
    if(marker != null) {
      skip = (pageNum -1) * pageSize;
    }
    // 设置排序
    String order = deviceHistoryQuery.getOrder();
    // Any order other than "Asc", null included, sorts by datetime descending.
    Sort.Direction direction = Sort.Direction.DESC; //默认降序
    if("Desc".equals(order)) {
      direction = Sort.Direction.DESC;
    } else if("Asc".equals(order)) {
      direction = Sort.Direction.ASC;
    }
    boolean needCount = deviceHistoryQuery.isNeedCount();
    DeviceHistoryData historyData = new DeviceHistoryData();
    historyData.setDeviceCode(deviceCode);
    historyData.setDeviceType(deviceType);
    // 查询条数
    if(needCount) {
      // Grouping by (deviceCode, datetime) turns the count into the number of distinct timestamps
      // that have at least one requested factor in [startTime, endTime), not the number of
      // documents.
      Aggregation aggregation1 = newAggregation(FactorData.class, Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").gte(startTime).lt(endTime)), Aggregation.group("deviceCode", "datetime"));
      AggregationResults<BasicDBObject> timeResult = mongoTemplate.aggregate(aggregation1, NameUtil.getName(deviceType), BasicDBObject.class);
      Integer count = timeResult.getMappedResults().size();
      historyData.setCount(new Long(count));
    } else {
      historyData.setCount(null);
    }

    // A pageSize of 0 means no paging: page 1 returns every timestamp, and any later page returns
    // no data and no marker.
    if(pageSize == 0 && pageNum > 1) {
      historyData.setMarker(null);
      historyData.setData(null);
      return historyData;
    }
    MatchOperation matchOperation = Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").gte(startTime).lt(endTime));
    GroupOperation groupOperation = Aggregation.group("deviceCode", "datetime");
    SortOperation sortOperation = Aggregation.sort(direction, "datetime");
    Aggregation aggregation2;
    if(pageSize == 0) {
      aggregation2 = newAggregation(FactorData.class, matchOperation, groupOperation, sortOperation);
    } else {
      SkipOperation skipOperation = Aggregation.skip(Long.valueOf(skip));
      // One row more than the page size is fetched so that the next page can be detected. With
      // pageSize 10, 11 rows mean there is a page 4 after page 3, and the eleventh row is then
      // dropped.
      LimitOperation limitOperation = Aggregation.limit(Long.valueOf(pageSize + 1));
      aggregation2 = newAggregation(FactorData.class, matchOperation, groupOperation, sortOperation, skipOperation, limitOperation);
    }
    AggregationResults<BasicDBObject> timeResult = mongoTemplate.aggregate(aggregation2, NameUtil.getName(deviceType), BasicDBObject.class);
    List<BasicDBObject> timeList = timeResult.getMappedResults();
    ArrayList<Long> times = Lists.newArrayList();
    // After grouping, the datetime sits inside the _id key, so it is read through groupDatetime.
    timeList.forEach(n -> times.add(groupDatetime(n)));
    if(pageSize == 0) {
      historyData.setMarker(null);
    } else if(times.size() == pageSize + 1) {
      historyData.setMarker(String.valueOf(pageNum + 1));
      times.remove(times.size() -1);
    } else {
      historyData.setMarker(null);
    }
    // 查询详细数据
    if(times.size() == 0) {
      historyData.setData(null);
      return historyData;
    }
    List<List<FactorValue>> data = new ArrayList<>();
    // One aggregation per timestamp on the page, so data holds one inner list per timestamp, in
    // the same order as times. The sort stage here acts on rows that all share that one datetime.
    for(Long time: times) {
      Aggregation aggregation3 = newAggregation(FactorValue.class, Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").is(time)), Aggregation.sort(direction, "datetime"), Aggregation.project("factorCode", "datetime", "createTime", "value"));
      AggregationResults<FactorValue> result = mongoTemplate.aggregate(aggregation3, NameUtil.getName(deviceType), FactorValue.class);
      // The mapped results are copied into a new list before factor codes are rewritten in place.
      List<FactorValue> factorValueList = new ArrayList<>(result.getMappedResults());
      if(isRaw){
        for(FactorValue factorValue:factorValueList){
          factorValue.setFactorCode(codeMap.get(factorValue.getFactorCode()));
        }
      }
      data.add(factorValueList);
    }
    historyData.setData(data);
    return historyData;
  }

  @SuppressWarnings("unchecked")
  @Override
  public DeviceHistoryPageData queryHistoryPageData(DeviceHistoryPageQuery deviceHistoryPageQuery) {
    String deviceType = deviceHistoryPageQuery.getDeviceType();
    String deviceCode = deviceHistoryPageQuery.getDeviceCode();
    List<String> factorCodes = deviceHistoryPageQuery.getFactorCodes();
    Long startTime = deviceHistoryPageQuery.getStartTime();
    Long endTime = deviceHistoryPageQuery.getEndTime();
    Integer pageSize = deviceHistoryPageQuery.getPageSize();
    Integer pageNum = deviceHistoryPageQuery.getPageNum();
    // 设置排序
    String order = deviceHistoryPageQuery.getOrder();
    Sort.Direction direction = Sort.Direction.DESC; //默认降序
    if("Desc".equals(order)) {
      direction = Sort.Direction.DESC;
    } else if("Asc".equals(order)) {
      direction = Sort.Direction.ASC;
    }
    Boolean isRaw = deviceHistoryPageQuery.getRaw();
    // Tag map from factor code to an expected value in string form; it decides which timestamps
    // qualify before any paging is done.
    Map<String, String> factorTags = deviceHistoryPageQuery.getFactorTags();

    Map<String, String> codeMap = deviceService.getCodeAndRawCodeMap(deviceCode);

    // pageNum is 1-based. For example, pageNum 2 with pageSize 20 gives skip 20.
    int skip = (pageNum -1) * pageSize;

    DeviceHistoryPageData historyPageData = new DeviceHistoryPageData();
    historyPageData.setDeviceType(deviceType);
    historyPageData.setDeviceCode(deviceCode);
    // 获取满足所有标签的datetime列表，这一步其实是为了获得满足所有标签的数据条数，以及配合后面再获取详情数据
    Query queryDatetime = new Query();
    // 标签信息不为空
    if(factorTags != null && factorTags.size() != 0) {
      for(String tagKey: factorTags.keySet()) {
        String originValue = factorTags.get(tagKey);
        Object value = originValue;
        // The stored type of the tag factor decides how the string is converted, because the value
        // match is typed: "Long" and "Double" are parsed, and any other type keeps the string as
        // it is.
        String factorDataType = deviceService.getFactorDataType(deviceCode, tagKey);
        try {
        	switch (factorDataType) {
	        		case "Long": value = Long.parseLong(originValue); break;
	        		case "Double": value = Double.parseDouble(originValue); break;
	        		default: break;
        	}
        	queryDatetime.addCriteria(where("deviceCode").is(deviceCode).and("factorCode").is(tagKey).and("value").is(value).and("datetime").gte(startTime).lt(endTime));
        } catch(NumberFormatException e) {
        		throw new ParamErrorException(ErrorCode.PARAM_ERR, String.format("所传因子数据的数据类型和dis中的因子数据类型[%s]不一致，查询失败，deviceCode: %s, factorCode: %s", factorDataType, deviceCode, tagKey));
        }
      }
    } else {
      // Without tags, every document of the requested factors in the time range qualifies.
      queryDatetime.addCriteria(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").gte(startTime).lt(endTime));
    }
    List<FactorData> factorDataList = mongoTemplate.find(queryDatetime, FactorData.class, NameUtil.getName(deviceType));
    // These datetimes can repeat, since several documents may share one timestamp; the $in match
    // below treats repeats as one.
    List<Long> datetimeList = factorDataList.stream().map(factorData -> factorData.getDatetime()).collect(Collectors.toList());

    // 查询条数
    Aggregation aggregation1 = newAggregation(FactorData.class, Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").in(datetimeList)), Aggregation.group("deviceCode", "datetime"));
    AggregationResults<BasicDBObject> timeResult1 = mongoTemplate.aggregate(aggregation1, NameUtil.getName(deviceType), BasicDBObject.class);
    Integer count = timeResult1.getMappedResults().size();
    historyPageData.setCount(new Long(count));
    // 分页获取满足所有标签的datetime列表
    Aggregation aggregation2 = newAggregation(FactorData.class, Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").in(datetimeList)),Aggregation.group("deviceCode", "datetime"), Aggregation.sort(direction, "datetime"), Aggregation.skip(Long.valueOf(skip)), Aggregation.limit(Long.valueOf(pageSize)));
    AggregationResults<BasicDBObject> timeResult2 = mongoTemplate.aggregate(aggregation2, NameUtil.getName(deviceType), BasicDBObject.class);
    List<BasicDBObject> timeList = timeResult2.getMappedResults();
    ArrayList<Long> times = Lists.newArrayList();
    timeList.forEach(n -> times.add(groupDatetime(n)));
    // 查询详细数据
    List<GroupData> data = new ArrayList<>();
    for(Long time: times) {
      // Only factorCode and value are projected, because the datetime is carried once for the
      // whole group by GroupData.
      Aggregation aggregation3 = newAggregation(FactorData.class, Aggregation.match(where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes).and("datetime").is(time)), Aggregation.sort(direction, "datetime"), Aggregation.project("factorCode", "value"));
      AggregationResults<CodeValue> result = mongoTemplate.aggregate(aggregation3, NameUtil.getName(deviceType), CodeValue.class);
      List<CodeValue> values = new ArrayList<>(result.getMappedResults());
      if(isRaw){
        for(CodeValue value:values){
          value.setFactorCode(codeMap.get(value.getFactorCode()));
        }
      }
      // Each group pairs one timestamp with the values of the requested factors at that time.
      GroupData groupData = new GroupData(time, values);
      data.add(groupData);
    }
    historyPageData.setData(data);
    return historyPageData;
  }

  /**
   * The datetime of a row grouped by (deviceCode, datetime): the group key sits in _id.
   */
  private static Long groupDatetime(BasicDBObject row) {
    // A group on two fields places both keys in an _id document; when _id is not a map, datetime
    // is looked for at the top level of the row.
    Object id = row.get("_id");
    Object datetime = id instanceof Map ? ((Map<?, ?>) id).get("datetime") : row.get("datetime");
    // Converting through Number accepts datetimes stored as either int or long. A row with no
    // datetime would fail at this point.
    return ((Number) datetime).longValue();
  }
}
