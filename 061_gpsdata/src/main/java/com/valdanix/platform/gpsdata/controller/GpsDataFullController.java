/*
 * Exposes the full-record GPS API under /gpsdata/full and delegates each request to
 * GpsDataFullService. Writes take form parameters or JSON arrays. Reads are paged queries by guid
 * and time range, checks for existing or ignition points per device, mileage calculations and
 * nearby-point searches. Two PUT endpoints start a reindex and a mileage recompute. Missing
 * required parameters raise MissingServletRequestParameterException, which ControllerInterceptor
 * turns into a "缺少参数" reply.
 */
package com.valdanix.platform.gpsdata.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionMillage;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gpsdata/full")
public class GpsDataFullController {

    @Resource
    private GpsDataFullService fullService;

    /**
     * A single record is bound from request parameters, while the batch endpoints below expect a
     * JSON array in the body.
     */
    @PostMapping("/save")
    public void save(GpsFullData gpsFullData) {
        fullService.save(gpsFullData);
    }

    @PostMapping("/insertBatch")
    public void insertBatch(@RequestBody List<GpsFullData> gpsFullDataBatch) {
        fullService.insertBatch(gpsFullDataBatch);
    }

    @PostMapping("/updateBatch")
    public void updateBatch(@RequestBody List<GpsFullData> gpsFullDataBatch) {
        fullService.updateBatch(gpsFullDataBatch);
    }

    /**
     * gpsValid is an unannotated primitive, so a request that omits it binds as false.
     */
    @PostMapping("/delete")
    public void delete(String id, boolean gpsValid) {
        fullService.delete(id, gpsValid);
    }

    /**
     * ids accepts either repeated ids parameters or one comma-separated value, such as ids=a,b,
     * which binds as [a, b].
     */
    @PostMapping("/deleteBatch")
    public void deleteBatch(@RequestParam List<String> ids, boolean gpsValid) {
        fullService.deleteBatch(ids, gpsValid);
    }

    /**
     * All parameters except order are required. order may arrive as null, and the service decides
     * the default sort.
     */
    @GetMapping("/findGpsFullData")
    public Result<QueryResult<GpsFullData>> findGpsFullData(@RequestParam String guid,
                                                            @RequestParam Long startTime,
                                                            @RequestParam Long endTime,
                                                            @RequestParam int pageNum,
                                                            @RequestParam int pageSize,
                                                            @RequestParam(required = false) String order) {
        return fullService.findGpsFullData(guid, startTime, endTime, pageNum, pageSize, order);
    }

    /**
     * Same shape as findGpsFullData but returns the lighter GpsData items; the service's Result is
     * passed through unchanged.
     */
    @GetMapping("/findGpsData")
    public Result<QueryResult<GpsData>> findGpsData(@RequestParam(name = "guid") String guid, @RequestParam Long startTime, @RequestParam Long endTime, @RequestParam int pageNum, @RequestParam int pageSize,
                                                    @RequestParam(required = false) String order) {
        return fullService.findGpsData(guid, startTime, endTime, pageNum, pageSize, order);
    }

    /**
     * Returns, for each device code, whether the service found points inside [startTime, endTime],
     * wrapped in a success Result.
     */
    @GetMapping("/hasPosition")
    public Result<Map<String, Boolean>> hasPosition(@RequestParam("deviceCodes") List<String> deviceCodes,
                                                    @RequestParam("startTime") Long startTime,
                                                    @RequestParam("endTime") Long endTime) {
        Map<String, Boolean> hasHistoryPoints = fullService.hasHistoryPoints(deviceCodes, startTime, endTime);
        return Result.newSuccess(hasHistoryPoints);
    }

    /**
     * Same as hasPosition, but the service looks only for ignition points.
     */
    @GetMapping("/hasIgnitionPosition")
    public Result<Map<String, Boolean>> hasIgnitionPosition(@RequestParam("deviceCodes") List<String> deviceCodes,
                                                            @RequestParam("startTime") Long startTime,
                                                            @RequestParam("endTime") Long endTime) {
        Map<String, Boolean> hasIgnitionPoints = fullService.hasIgnitionPoints(deviceCodes, startTime, endTime);
        return Result.newSuccess(hasIgnitionPoints);
    }

    /**
     * startTime and endTime are primitive longs, so a value that is missing or not numeric is
     * rejected before the service is called.
     */
    @GetMapping("/calMillage")
    public Result<?> calMillage(@RequestParam("deviceCode") String deviceCode,
                                @RequestParam("startTime") long startTime,
                                @RequestParam("endTime") long endTime) {
        PositionMillage positionMillage = fullService.calMillage(deviceCode, startTime, endTime);
        return Result.newSuccess(positionMillage);
    }

    /**
     * The URL path calMillageByList maps to this method and returns one PositionMillage per
     * requested device code.
     */
    @GetMapping("/calMillageByList")
    public Result<?> calMillageList(@RequestParam("deviceCodes") List<String> deviceCodes,
                                    @RequestParam("startTime") long startTime,
                                    @RequestParam("endTime") long endTime) {
        List<PositionMillage> positionMillages = fullService.calMillageList(deviceCodes, startTime, endTime);
        return Result.newSuccess(positionMillages);
    }

    /**
     * radius defaults to 0 when absent and deviceCodes may be null. locations binds from a
     * comma-separated list or from repeated values; how the service reads the coordinates and
     * nearType is defined there.
     */
    @GetMapping("/queryByNear")
    public Result<List<GpsFullData>> queryByNear(@RequestParam("nearType") String nearType,
                                                 @RequestParam("locations") double[] locations,
                                                 @RequestParam(value = "deviceCodes", required = false) List<String> deviceCodes,
                                                 @RequestParam("mapType") String mapType,
                                                 @RequestParam(value = "radius", required = false, defaultValue = "0") double radius, @RequestParam("startTime") long startTime,
                                                 @RequestParam("endTime") long endTime) {
        List<GpsFullData> gpsFullData = fullService.queryNearBy(nearType, locations, deviceCodes, mapType, radius, startTime, endTime);
        return Result.newSuccess(gpsFullData);
    }

    /**
     * Runs the reindex in the request thread and returns success only after the service call
     * returns.
     */
    @PutMapping("/gpsDataReIndex")
    public Result<?> gpsDataReIndex() {
        fullService.gpsDataReIndex();
        return Result.newSuccess();
    }

    /**
     * The parameters are unannotated: guid may be null, but the two primitive longs need values to
     * bind.
     */
    @PutMapping("/recompute")
    public Result<?> recompute(String guid, long startMillis, long endMillis) {
        fullService.reComputeMillage(guid, startMillis, endMillis);
        return Result.newSuccess();
    }

}
