/*
 * Reads factor data points for one device from a TSDB time-series store through the injected
 * TsdbClient. The factor code is used as the metric and the device id as the value of the "device"
 * tag. Both queries share that tag filter and differ in time window and point limit, and only
 * getFirstData passes its Result through the injected mapper.
 */
package com.valdanix.platform.dsms.service.impl;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.baidubce.services.tsdb.model.TagFilter;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.mapper.DataMapper;
import com.valdanix.platform.dsms.service.DeviceDataService;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The bean name lets callers inject this implementation by name.
 */
@Service("tsdbDeviceDataService")
public class TsdbDeviceDataServiceImpl implements DeviceDataService {
    @Autowired
    TsdbClient tsdbClient;
    @Resource(name = "tsdbDataMapper")
    DataMapper mapper;


    @Override
    public FactorSummaryData getFirstData(String deviceId, String factorCode) {
        TagFilter tagFilter = new TagFilter().withTag("device").addIn(deviceId);
        // A start of 0 searches from the epoch, and no end time is set.
        Filters filters = new Filters().withTagFilters(Arrays.asList(tagFilter)).withAbsoluteStart(0L);
        Query query = new Query().withMetric(factorCode).withTags(Arrays.asList("device")).withFilters(filters)
                .withLimit(1);

        QueryDatapointsResponse resp = tsdbClient.queryDatapoints(Arrays.asList(query));
        List<Result> results = resp.getResults();
        // Only the first Result is mapped, and an empty or null list yields null. The cast fails
        // if the mapper returns another type.
        if (results != null && results.size() > 0) {
            return (FactorSummaryData) getDataMapper().map(results.get(0));
        }
        return null;
    }

    @Override
    public List getData(String deviceId, String factorCode, Long startTime, Long endTime) {
        TagFilter tagFilter = new TagFilter().withTag("device").addIn(deviceId);
        Filters filters = new Filters().withTagFilters(Arrays.asList(tagFilter)).withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime);
        Query query = new Query().withMetric(factorCode).withTags(Arrays.asList("device")).withFilters(filters)
                .withLimit(10000);

        QueryDatapointsResponse resp = tsdbClient.queryDatapoints(Arrays.asList(query));

        // The raw Result objects are returned without mapping, with at most 10000 points from the
        // single query.
        return resp.getResults();
    }


    @Override
    public DataMapper getDataMapper() {
        return mapper;
    }
}
