/*
 * Thin service over IGpsRepository: saves, batch writes and deletes pass straight through. Both
 * finders return one page of raw records together with a total count. Before returning, each
 * record's id is replaced by its string form, looked up under the alias that GpsFullDataDBEnum
 * gives for ID.
 */
package com.valdanix.platform.gpsdata.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stored GPS points as the raw records of the repository (short field aliases, see GpsFullDataDBEnum),
 * the id given as its string.
 */
@Service
public class GpsDataMiniService {

    @Resource
    private IGpsRepository repository;

    public void save(GpsFullData gpsFullData) {
        repository.save(gpsFullData);
    }

    public void insertBatch(List<GpsFullData> gpsFullDataBatch) {
        repository.insertBatch(gpsFullDataBatch);
    }

    public void updateBatch(List<GpsFullData> gpsFullDataBatch) {
        repository.updateBatch(gpsFullDataBatch);
    }

    public void delete(String id, boolean gpsValid) {
        repository.delete(id, gpsValid);
    }

    public void deleteBatch(List<String> ids, boolean gpsValid) {
        repository.deleteBatch(ids, gpsValid);
    }

    public Result<QueryResult<Map>> findGpsFullData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order) {
        return page(repository.findGpsFullData(guid, startTime, endTime, pageNum, pageSize, order), guid, startTime, endTime);
    }

    public Result<QueryResult<Map>> findGpsData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order) {
        return page(repository.findGpsData(guid, startTime, endTime, pageNum, pageSize, order), guid, startTime, endTime);
    }

    /**
     * The total comes from countGpsData with the same guid and time range for both finders, not
     * from the size of the page, so it ignores paging and order.
     */
    private Result<QueryResult<Map>> page(List<Map> items, String guid, Long startTime, Long endTime) {
        // The maps are changed in place and the repository's own list is returned. Every record
        // needs a value under the ID alias, since toString is called on it.
        items.forEach(item -> item.put(GpsFullDataDBEnum.ID.getAlias(), item.get(GpsFullDataDBEnum.ID.getAlias()).toString()));
        return Result.newSuccess(new QueryResult<>(items, repository.countGpsData(guid, startTime, endTime)));
    }
}
