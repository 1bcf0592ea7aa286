/*
 * Copies a GPS data transfer object into a realtime storage model, then fills its Baidu and Gaode
 * coordinate fields from per-map coordinates parsed out of the object's JSON.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import com.valdanix.platform.gpsdata.dto.GpsFullData;
import com.valdanix.platform.gpsdata.mongo.model.RealTimeData;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.spherical.MapType;
import com.valdanix.platform.gpsdata.util.GpsFullDataUtil;

import java.util.Map;

public class RealtimeModelUtils {

    /**
     * Mutates the given model in place; the generic copy runs first, so the map-specific setters
     * below are the last writes.
     */
    public static void dto2Model(RealTimeData model,GpsFullData gpsFullData){
        GpsFullDataUtil.fromGpsFullData(model, gpsFullData);
        Map<String, Coordinate> coordinateMap = CoordinateType.getCoordinateByJson(gpsFullData.getLngLatDoneJson());
        Coordinate baiduCoordinate = coordinateMap.get(MapType.BAIDU.key());
        // Without a Baidu entry, the bMap fields keep whatever the earlier copy left.
        if(baiduCoordinate != null){
            model.setbMap_latitude(baiduCoordinate.getLatitude());
            model.setbMap_longitude(baiduCoordinate.getLongitude());
        }

        // Gaode coordinates go into the aMap fields, likewise only when present.
        Coordinate gaodeCoordinate = coordinateMap.get(MapType.GAODE.key());
        if(gaodeCoordinate != null){
            model.setaMap_latitude(gaodeCoordinate.getLatitude());
            model.setaMap_longitude(gaodeCoordinate.getLongitude());
        }
    }
}
