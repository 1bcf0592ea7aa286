/*
 * Fills a RealTimeData model or a RealTimeDataDto from a FullDto, with the same steps in both
 * methods. Shared fields are copied by GpsFullDataUtil, then the occur time is set. The
 * converted-coordinates JSON is parsed into a map keyed by map type, and the Baidu (bMap) and
 * Gaode (aMap) latitude and longitude are set only for the entries present. A change to one method
 * likely needs the same change in the other.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.RealTimeDataDto;
import com.valdanix.platform.gpsdata.mongo.model.RealTimeData;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.spherical.MapType;
import com.valdanix.platform.gpsdata.util.GpsFullDataUtil;

import java.util.Map;

public class RealtimeUtils {

    public static void fullDto2Model(FullDto fullDto, RealTimeData model){
        GpsFullDataUtil.fromGpsFullData(model,fullDto);
        // Set after the shared copy, so this occur time is the value kept.
        model.setOccurTime(fullDto.getOccurTime());

        // A missing key gives null, and that map's lat/lng fields then keep whatever value the
        // target already held.
        Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(fullDto.getLngLatDoneJson());
        Coordinate bcoordinate = map.get(MapType.BAIDU.key());
        if(bcoordinate != null) {
            model.setbMap_latitude(bcoordinate.getLatitude());
            model.setbMap_longitude(bcoordinate.getLongitude());
        }
        Coordinate acoordinate = map.get(MapType.GAODE.key());
        if(acoordinate != null) {
            model.setaMap_latitude(acoordinate.getLatitude());
            model.setaMap_longitude(acoordinate.getLongitude());
        }
    }

    /**
     * Mirrors fullDto2Model step for step but writes into the DTO.
     */
    public static void fullDto2dto(FullDto fullDto, RealTimeDataDto dto){
        GpsFullDataUtil.fromGpsFullData(dto,fullDto);
        dto.setOccurTime(fullDto.getOccurTime());

        Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(fullDto.getLngLatDoneJson());
        Coordinate bcoordinate = map.get(MapType.BAIDU.key());
        if(bcoordinate != null) {
            dto.setbMap_latitude(bcoordinate.getLatitude());
            dto.setbMap_longitude(bcoordinate.getLongitude());
        }

        Coordinate acoordinate = map.get(MapType.GAODE.key());
        if(acoordinate != null) {
            dto.setaMap_latitude(acoordinate.getLatitude());
            dto.setaMap_longitude(acoordinate.getLongitude());
        }
    }

}
