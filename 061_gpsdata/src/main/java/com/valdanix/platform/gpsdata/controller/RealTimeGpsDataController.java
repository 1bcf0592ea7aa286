/*
 * Serves and stores the latest GPS point per device through GpsRealTimeService: one endpoint reads
 * the last points for a set of guids, the other saves a point sent as JSON.
 */
package com.valdanix.platform.gpsdata.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.service.GpsRealTimeService;

import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gpsdata/realtime")
public class RealTimeGpsDataController {

    private GpsRealTimeService gpsRealTimeService;

    @Autowired
    public RealTimeGpsDataController(GpsRealTimeService gpsRealTimeService) {
        this.gpsRealTimeService = gpsRealTimeService;
    }

    /**
     * There is no method restriction, so any HTTP method reaches this endpoint. The LinkedHashSet
     * keeps request order and drops repeats, so guids=a,b,a binds as [a, b].
     */
    @RequestMapping("getLastPoints")
    public Result<List<GpsFullData>> lastGpsData(@RequestParam("guids") LinkedHashSet<String> guids) {
        List<GpsFullData> lastGpsData = gpsRealTimeService.getLastGpsData(guids);
        return Result.newSuccess(lastGpsData);
    }

    /**
     * The point comes from a JSON request body and is handed straight to setLastGpsData.
     */
    @RequestMapping("saveGpsData")
    public Result<?> saveGpsData(@RequestBody GpsFullData data) {
        gpsRealTimeService.setLastGpsData(data);
        return Result.newSuccess();
    }
}
