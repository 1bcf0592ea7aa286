/*
 * Converts a GpsData to and from a map keyed by the GpsFullDataDBEnum aliases, using the
 * FieldConvertUtil helpers. Of the packed flags, only ignition status is carried. It is stored in
 * the OTHERBOOLEAN integer at bit value 4.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataStatusEnum;

import java.util.LinkedHashMap;
import java.util.Map;

public class GpsDataFieldConvertUtil extends FieldConvertUtil {

    /**
     * A missing or blank key reads as 0 for numbers and null for strings, so a sparse map still
     * yields a record with zero defaults.
     */
    public static GpsData converToEntity(Map<String, Object> object) {
        GpsData data = new GpsData();
        data.setId(string(object.get(GpsFullDataDBEnum.ID.getAlias())));
        data.setGuid(string(object.get(GpsFullDataDBEnum.GUID.getAlias())));
        data.setGpsTime(toLong(object.get(GpsFullDataDBEnum.GPSTIME.getAlias())));
        data.setLatitude(toDouble(object.get(GpsFullDataDBEnum.LATITUDE.getAlias())));
        data.setLongitude(toDouble(object.get(GpsFullDataDBEnum.LONGITUDE.getAlias())));
        data.setGpsDirection(toDouble(object.get(GpsFullDataDBEnum.GPSDIRECTION.getAlias())));
        data.setGpsSpeed(toDouble(object.get(GpsFullDataDBEnum.GPSSPEED.getAlias())));
        data.setAltitude(toDouble(object.get(GpsFullDataDBEnum.ALTITUDE.getAlias())));
        data.setOccurTime(toLong(object.get(GpsFullDataDBEnum.OCCURTIME.getAlias())));
        data.setGpsCount(toInteger(object.get(GpsFullDataDBEnum.GPSCOUNT.getAlias())));
        data.setOilLevel(toDouble(object.get(GpsFullDataDBEnum.OILLEVEL.getAlias())));
        // The stored integer may also hold fire and alarm bits written by the full-data converter.
        // Only bit 2 is read, so a stored 7 gives ignition true and ignores the rest.
        Integer others = toInteger(object.get(GpsFullDataDBEnum.OTHERBOOLEAN.getAlias()));
        data.setIgnitionStatus(GpsFullDataStatusEnum.IGNITIONSTATUS.getter(GpsFullDataStatusEnum.IGNITIONSTATUS, others));

        return data;
    }

    /**
     * Null or blank fields produce no key at all, so the map can be sparser than the record.
     */
    public static Map<String,Object> converToDBObject(GpsData data) {
        Map<String,Object> obj = new LinkedHashMap<>();
        put(obj,GpsFullDataDBEnum.ID.getAlias(),data.getId());
        put(obj,GpsFullDataDBEnum.GUID.getAlias(),data.getGuid());
        put(obj,GpsFullDataDBEnum.GPSTIME.getAlias(),data.getGpsTime());
        put(obj,GpsFullDataDBEnum.LATITUDE.getAlias(),data.getLatitude());
        put(obj,GpsFullDataDBEnum.LONGITUDE.getAlias(),data.getLongitude());
        put(obj,GpsFullDataDBEnum.GPSDIRECTION.getAlias(),data.getGpsDirection());
        put(obj,GpsFullDataDBEnum.GPSSPEED.getAlias(),data.getGpsSpeed());
        put(obj,GpsFullDataDBEnum.ALTITUDE.getAlias(),data.getAltitude());
        put(obj,GpsFullDataDBEnum.OCCURTIME.getAlias(),data.getOccurTime());
        put(obj,GpsFullDataDBEnum.GPSCOUNT.getAlias(),data.getGpsCount());
        put(obj,GpsFullDataDBEnum.OILLEVEL.getAlias(),data.getOilLevel());
        Integer others = 0;
        // Because the value starts from 0, the result is 4 when ignition is true and 0 otherwise.
        others = GpsFullDataStatusEnum.IGNITIONSTATUS.setter(GpsFullDataStatusEnum.IGNITIONSTATUS, others, data.isIgnitionStatus());
        // "0" is not blank, so this key is written even when ignition is off.
        put(obj,GpsFullDataDBEnum.OTHERBOOLEAN.getAlias(),others);
        return obj;
    }
}
