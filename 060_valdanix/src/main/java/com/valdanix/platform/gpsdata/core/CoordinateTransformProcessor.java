/*
 * Pipeline stage that reads the point's longitude and latitude as WGS84 and converts them into the
 * coordinate system of every MapType. It stores the results on the same point as a JSON object and
 * returns that point.
 */
package com.valdanix.platform.gpsdata.core;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.spherical.MapType;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stage that converts a WGS84 point into each map's coordinate system and stores them as the
 * point's lngLatDoneJson ({"mapKey":"lng,lat"}).
 */
public class CoordinateTransformProcessor implements DataProcessor<GpsFullData, GpsFullData> {

    @Override
    public GpsFullData process(GpsFullData data) {
        Coordinate coordinate = new Coordinate(data.getLongitude(), data.getLatitude());
        // LinkedHashMap keeps the keys in MapType declaration order in the JSON, and each value is
        // the text "lng,lat".
        Map<String, String> coordinates = new LinkedHashMap<>();
        for (MapType type : MapType.values()) {
            Coordinate converted = type.coordinateType().from(coordinate, CoordinateType.WGS84);
            coordinates.put(type.key(), converted.getLongitude() + "," + converted.getLatitude());
        }
        data.setLngLatDoneJson(JSON.toJSONString(coordinates));
        return data;
    }
}
