/*
 * Stores and reads per-interval factor summaries through MongoTemplate, and picks the collection
 * from the device type and the interval type on every call. save upserts one document. The
 * single-factor reads build a range query and map the documents to time-value pairs. The
 * multi-factor reads load every matching document, group them by window start in rows() and slice
 * the grouped list into pages in memory. The marker of the single-factor paged read counts
 * documents; the multi-factor marker and page number count grouped rows.
 */
package com.valdanix.dsms.persist.mongo.dao;

import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.SummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.util.NameUtil;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.GroupData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Summary storage in MongoDB: one collection per device type and interval (d_&lt;type&gt;_&lt;INTERVAL&gt;),
 * one document per device, factor and window start. As with the TSDB store, the callers pass the
 * device code and device type as the first two arguments; a null device type reads nothing.
 */
public class MongoSummaryDao implements SummaryRepository {

    private static final String DATETIME = "datetime";

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private DeviceFactorService deviceFactorService;

    /**
     * A later save of the same device, factor and window start replaces the earlier one.
     */
    @Override
    public void save(FactorSummaryData data, Integer type) {
        // A null device type returns before any write, so such data is dropped without an error.
        if (data.getDeviceType() == null) {
            return;
        }
        // The key leaves out deviceType because each collection holds one type; the same device,
        // factor and start under another interval type goes to another collection.
        Query query = Query.query(Criteria.where("deviceCode").is(data.getDeviceCode())
                .and("factorCode").is(data.getFactorCode()).and(DATETIME).is(data.getDatetime()));
        // Every field is set even when it is null, so a later save replaces all the stored values
        // instead of merging them. When no document matches, the upsert also writes the query's
        // three key fields into the new document.
        Update update = new Update().set("deviceType", data.getDeviceType()).set("value", data.getValue())
                .set("max", data.getMax()).set("min", data.getMin()).set("count", data.getCount());
        mongoTemplate.upsert(query, update, NameUtil.getCollectionName(data.getDeviceType(), type));
    }

    @Override
    public SummaryTimeValue findLatestData(String deviceCode, String deviceType, String factorCode, Integer type) {
        // Sorting DESC with limit 1 returns the newest window start; findFirstData uses ASC to get
        // the oldest.
        return findOne(deviceCode, deviceType, factorCode, type, Sort.Direction.DESC);
    }

    @Override
    public SummaryTimeValue findFirstData(String deviceCode, String deviceType, String factorCode, Integer type) {
        return findOne(deviceCode, deviceType, factorCode, type, Sort.Direction.ASC);
    }

    @Override
    public List<SummaryTimeValue> findHistoryData(String deviceCode, String deviceType, String factorCode, Integer type, Long startTime, Long endTime) {
        if (deviceType == null) {
            return new ArrayList<>();
        }
        // Newest first, with the start included and the end excluded; an empty list when nothing
        // is in range.
        return toTimeValues(find(range(deviceCode, factorCode, startTime, endTime).with(Sort.by(Sort.Direction.DESC, DATETIME)), deviceType, type));
    }

    /**
     * The marker is the number of rows already read, newest first.
     */
    @Override
    public SummaryHistoryData findHistoryData(String deviceCode, String deviceType, String factorCode, Integer type, Long startTime, Long endTime, String marker, Integer pageSize) {
        SummaryHistoryData historyData = new SummaryHistoryData();
        historyData.setData(new ArrayList<>());
        if (deviceType == null) {
            return historyData;
        }
        // A null marker starts at the first document; a marker that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        int skip = marker == null ? 0 : Integer.parseInt(marker);
        // One document more than pageSize is fetched only to learn whether another page exists;
        // for example, pageSize 10 and marker "20" skip 20 documents and ask for 11.
        List<FactorSummaryData> rows = find(range(deviceCode, factorCode, startTime, endTime)
                .with(Sort.by(Sort.Direction.DESC, DATETIME)).skip(skip).limit(pageSize + 1), deviceType, type);
        boolean hasNext = rows.size() > pageSize;
        historyData.setData(toTimeValues(hasNext ? rows.subList(0, pageSize) : rows));
        historyData.setHasNext(hasNext);
        // If the eleventh document came back, only the first ten are returned and the next marker
        // is "30"; otherwise the marker is null, which ends the paging.
        historyData.setMarker(hasNext ? String.valueOf(skip + pageSize) : null);
        return historyData;
    }

    /**
     * Rows are window starts, newest first; the marker is the number of rows already read. With
     * isRaw the factors are named by their raw codes.
     */
    @Override
    public SummaryGroupData findHistoryData(String deviceCode, String deviceType, List<String> factorCodes, Integer type, Long startTime, Long endTime, String marker, Integer pageSize, Boolean isRaw) {
        SummaryGroupData groupData = new SummaryGroupData();
        groupData.setData(new ArrayList<>());
        // An empty or null factor list returns the empty data list before any query or code-map
        // lookup.
        if (deviceType == null || factorCodes == null || factorCodes.isEmpty()) {
            return groupData;
        }
        // All grouped rows of the range are built before paging, so every page reads the whole
        // range again and the marker only picks a slice of it.
        List<List<FactorSummaryData>> rows = rows(deviceCode, deviceType, factorCodes, type, startTime, endTime);
        // Looked up even when isRaw is false; with isRaw, a factor code that is absent from this
        // map gets a null name.
        Map<String, String> codeMap = deviceFactorService.getCodeAndRawCodeMap(deviceCode);
        int skip = marker == null ? 0 : Integer.parseInt(marker);
        // For example, 25 rows with marker "20" and pageSize 10 give rows 20 to 24, hasNext false
        // and a null marker, while marker "10" gives rows 10 to 19 and the marker "20".
        int to = Math.min(rows.size(), skip + pageSize);
        for (int i = skip; i < to; i++) {
            List<SummaryData> row = new ArrayList<>();
            for (FactorSummaryData data : rows.get(i)) {
                SummaryData summaryData = new SummaryData();
                summaryData.setDatetime(data.getDatetime());
                // A row can hold fewer entries than factorCodes, since rows() drops the factors
                // that have no document at that window start.
                summaryData.setFactorCode(isRaw ? codeMap.get(data.getFactorCode()) : data.getFactorCode());
                summaryData.setValue(data.getValue());
                row.add(summaryData);
            }
            groupData.getData().add(row);
        }
        groupData.setHasNext(to < rows.size());
        groupData.setMarker(to < rows.size() ? String.valueOf(to) : null);
        return groupData;
    }

    /**
     * Page pageNo (from 1) of the rows, newest first; the count is the number of rows in range.
     */
    @Override
    public SummaryGroupPageData findHistoryPageData(String deviceCode, String deviceType, List<String> factorCodes, Integer type, Long startTime, Long endTime, Integer pageNo, Integer pageSize, Boolean isRaw) {
        if (deviceType == null || factorCodes == null || factorCodes.isEmpty()) {
            // The empty result carries a count of 0 rather than null.
            return new SummaryGroupPageData(new ArrayList<>(), 0L);
        }
        List<List<FactorSummaryData>> rows = rows(deviceCode, deviceType, factorCodes, type, startTime, endTime);
        Map<String, String> codeMap = deviceFactorService.getCodeAndRawCodeMap(deviceCode);
        // The count is the number of grouped rows, that is of distinct window starts, not of
        // documents; for example, two factors over 5 windows give 5.
        SummaryGroupPageData pageData = new SummaryGroupPageData(new ArrayList<>(), (long) rows.size());
        // pageNo 2 with pageSize 10 starts at row 10; a start beyond the last row runs the loop
        // zero times and returns an empty page that still has the full count.
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) {
            List<CodeValue> values = new ArrayList<>();
            for (FactorSummaryData data : rows.get(i)) {
                values.add(new CodeValue(isRaw ? codeMap.get(data.getFactorCode()) : data.getFactorCode(), data.getValue()));
            }
            // get(0) always finds an element, because rows() only creates a row for a window start
            // where some document exists. Every entry in a row shares this datetime.
            pageData.addGroupData(new GroupData(rows.get(i).get(0).getDatetime(), values));
        }
        return pageData;
    }

    @Override
    public List<FactorSummaryData> findSummaryData(String deviceCode, String deviceType, String factorCode, Integer type, Long startTime, Long endTime) {
        if (deviceType == null) {
            return new ArrayList<>();
        }
        // Oldest first, unlike the other range reads, and the whole documents are returned with
        // max, min and count.
        return find(range(deviceCode, factorCode, startTime, endTime).with(Sort.by(Sort.Direction.ASC, DATETIME)), deviceType, type);
    }

    private SummaryTimeValue findOne(String deviceCode, String deviceType, String factorCode, Integer type, Sort.Direction direction) {
        if (deviceType == null) {
            return null;
        }
        // No time bounds apply here: all documents of that device and factor in the collection are
        // sorted.
        Query query = Query.query(Criteria.where("deviceCode").is(deviceCode).and("factorCode").is(factorCode))
                .with(Sort.by(direction, DATETIME)).limit(1);
        List<SummaryTimeValue> values = toTimeValues(find(query, deviceType, type));
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * The factors' documents in [startTime, endTime) grouped by window start, newest first, each
     * row in the order of factorCodes.
     */
    private List<List<FactorSummaryData>> rows(String deviceCode, String deviceType, List<String> factorCodes, Integer type, Long startTime, Long endTime) {
        // One query covers all the factors; the DESC sort makes the LinkedHashMap below receive
        // window starts newest first and keep that order.
        Query query = Query.query(Criteria.where("deviceCode").is(deviceCode).and("factorCode").in(factorCodes)
                .and(DATETIME).gte(startTime).lt(endTime)).with(Sort.by(Sort.Direction.DESC, DATETIME));
        Map<Long, FactorSummaryData[]> byTime = new LinkedHashMap<>();
        for (FactorSummaryData data : find(query, deviceType, type)) {
            // Each window start gets an array sized to factorCodes, and each document goes into
            // the slot of its factor's index, so a row follows the order of factorCodes whatever
            // order the documents arrive in. For example, codes [a, b] and documents b@t2, a@t2,
            // b@t1 give the rows [a@t2, b@t2] and [b@t1].
            byTime.computeIfAbsent(data.getDatetime(), t -> new FactorSummaryData[factorCodes.size()])[factorCodes.indexOf(data.getFactorCode())] = data;
        }
        List<List<FactorSummaryData>> rows = new ArrayList<>();
        for (FactorSummaryData[] row : byTime.values()) {
            List<FactorSummaryData> list = new ArrayList<>();
            // An empty slot is a factor with no document at this time; it is dropped instead of
            // being kept as null.
            for (FactorSummaryData data : row) {
                if (data != null) {
                    list.add(data);
                }
            }
            rows.add(list);
        }
        return rows;
    }

    private Query range(String deviceCode, String factorCode, Long startTime, Long endTime) {
        // Half-open: the start is included and the end excluded, so adjacent ranges never return
        // the same window twice.
        return Query.query(Criteria.where("deviceCode").is(deviceCode).and("factorCode").is(factorCode)
                .and(DATETIME).gte(startTime).lt(endTime));
    }

    private List<FactorSummaryData> find(Query query, String deviceType, Integer type) {
        // Documents map onto FactorSummaryData by field name.
        return mongoTemplate.find(query, FactorSummaryData.class, NameUtil.getCollectionName(deviceType, type));
    }

    /**
     * Keeps only datetime and value and drops the device, factor, max, min and count, preserving
     * the input order.
     */
    private List<SummaryTimeValue> toTimeValues(List<FactorSummaryData> rows) {
        List<SummaryTimeValue> values = new ArrayList<>();
        for (FactorSummaryData data : rows) {
            SummaryTimeValue value = new SummaryTimeValue();
            value.setDatetime(data.getDatetime());
            value.setValue(data.getValue());
            values.add(value);
        }
        return values;
    }
}
