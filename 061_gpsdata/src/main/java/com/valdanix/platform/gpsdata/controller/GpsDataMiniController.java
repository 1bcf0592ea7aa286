/*
 * Mirrors the write endpoints of the full controller under /gpsdata/mini, backed by
 * GpsDataMiniService. Its two read endpoints return pages of raw Map documents instead of typed
 * GPS objects.
 */
package com.valdanix.platform.gpsdata.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.service.GpsDataMiniService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gpsdata/mini")
public class GpsDataMiniController {

    @Resource
    private GpsDataMiniService miniService;

    @PostMapping("/save")
    public void save(GpsFullData gpsFullData) {
        miniService.save(gpsFullData);
    }

    @PostMapping("/insertBatch")
    public void insertBatch(@RequestBody List<GpsFullData> gpsFullDataBatch) {
        miniService.insertBatch(gpsFullDataBatch);
    }

    @PostMapping("/updateBatch")
    public void updateBatch(@RequestBody List<GpsFullData> gpsFullDataBatch) {
        miniService.updateBatch(gpsFullDataBatch);
    }

    @PostMapping("/delete")
    public void delete(String id, boolean gpsValid) {
        miniService.delete(id, gpsValid);
    }

    @PostMapping("/deleteBatch")
    public void deleteBatch(@RequestParam List<String> ids, boolean gpsValid) {
        miniService.deleteBatch(ids, gpsValid);
    }

    @GetMapping("/findGpsFullData")
    public Result<QueryResult<Map>> findGpsFullData(String guid,
                                                            Long startTime,
                                                            Long endTime,
                                                            int pageNum,
                                                            int pageSize,
                                                            String order) {
        return miniService.findGpsFullData(guid, startTime, endTime, pageNum, pageSize, order);
    }

    /**
     * Same binding rules as findGpsFullData; the query and the shape of each map come from the
     * service.
     */
    @GetMapping("/findGpsData")
    public Result<QueryResult<Map>> findGpsData(String guid,
                                                Long startTime,
                                                Long endTime,
                                                int pageNum,
                                                int pageSize,
                                                String order) {
        return miniService.findGpsData(guid, startTime, endTime, pageNum, pageSize, order);
    }
}
