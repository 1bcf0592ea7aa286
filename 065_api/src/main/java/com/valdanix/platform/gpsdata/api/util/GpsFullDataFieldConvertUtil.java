/*
 * Converts a GpsFullData to and from a map keyed by the GpsFullDataDBEnum aliases. Plain fields go
 * through the FieldConvertUtil readers and put. The boolean flags are packed into two integers
 * with GpsFullDataStatusEnum: the four switch flags under SWITCHING, and ignition, fire and alarm
 * under OTHERBOOLEAN. Writing builds each integer by passing it through successive setter calls
 * starting from 0. Reading tests each flag's bit in the stored integer.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataStatusEnum;

import java.util.LinkedHashMap;
import java.util.Map;

public class GpsFullDataFieldConvertUtil extends FieldConvertUtil {

    /**
     * Missing or blank numeric keys read as 0 and missing string keys as null, so the returned
     * entity never carries nulls for numbers.
     */
    public static GpsFullData converToEntity(Map<String,Object> object) {
        GpsFullData data = new GpsFullData();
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
        data.setGpsMileage(toDouble(object.get(GpsFullDataDBEnum.GPSMILEAGE.getAlias())));
        // The analog values are read as doubles and then cast, so a stored "12.7" becomes 12
        // instead of failing as Integer.valueOf would. The cast truncates toward zero.
        data.setAnalog0((int)toDouble(object.get(GpsFullDataDBEnum.ANALOG0.getAlias())));
        data.setAnalog1((int)toDouble(object.get(GpsFullDataDBEnum.ANALOG1.getAlias())));
        data.setAnalog2((int)toDouble(object.get(GpsFullDataDBEnum.ANALOG2.getAlias())));
        data.setAnalog3((int)toDouble(object.get(GpsFullDataDBEnum.ANALOG3.getAlias())));
        data.setLngLatDoneJson(string(object.get(GpsFullDataDBEnum.LNGLATDONEJSON.getAlias())));
        // The stored value is parsed from its string form. A missing key becomes "null" and so
        // false; only "true", in any letter case, gives true.
        data.setGpsValid(Boolean.parseBoolean(String.valueOf(object.get(GpsFullDataDBEnum.GPSVALID.getAlias()))));
        // Example: a stored 10 (binary 1010) gives switching0 true (8), switching1 false,
        // switching2 true (2) and switching3 false.
        Integer switching = toInteger(object.get(GpsFullDataDBEnum.SWITCHING.getAlias()));
        data.setSwitching0(GpsFullDataStatusEnum.SWITCHING0.getter(GpsFullDataStatusEnum.SWITCHING0,switching));
        data.setSwitching1(GpsFullDataStatusEnum.SWITCHING1.getter(GpsFullDataStatusEnum.SWITCHING1,switching));
        data.setSwitching2(GpsFullDataStatusEnum.SWITCHING2.getter(GpsFullDataStatusEnum.SWITCHING2,switching));
        data.setSwitching3(GpsFullDataStatusEnum.SWITCHING3.getter(GpsFullDataStatusEnum.SWITCHING3,switching));
        // Ignition, fire and alarm use bits 2, 1 and 0 of this integer. For example, 5 means
        // ignition and alarm are on and fire is off.
        Integer others = toInteger(object.get(GpsFullDataDBEnum.OTHERBOOLEAN.getAlias()));
        data.setIgnitionStatus(GpsFullDataStatusEnum.IGNITIONSTATUS.getter(GpsFullDataStatusEnum.IGNITIONSTATUS,others));
        data.setFireStatus(GpsFullDataStatusEnum.FIRESTATUS.getter(GpsFullDataStatusEnum.FIRESTATUS,others));
        data.setGpsAlarm(GpsFullDataStatusEnum.GPSALARM.getter(GpsFullDataStatusEnum.GPSALARM,others));

        return data;
    }

    /**
     * Null or blank fields are left out of the map, so reading the map back turns them into zero
     * or null defaults.
     */
    public static Map<String,Object> converToDBObject(GpsFullData data) {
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
        put(obj,GpsFullDataDBEnum.GPSMILEAGE.getAlias(),data.getGpsMileage());
        put(obj,GpsFullDataDBEnum.ANALOG0.getAlias(),data.getAnalog0());
        put(obj,GpsFullDataDBEnum.ANALOG1.getAlias(),data.getAnalog1());
        put(obj,GpsFullDataDBEnum.ANALOG2.getAlias(),data.getAnalog2());
        put(obj,GpsFullDataDBEnum.ANALOG3.getAlias(),data.getAnalog3());
        put(obj,GpsFullDataDBEnum.LNGLATDONEJSON.getAlias(),data.getLngLatDoneJson());
        // The reader parses the string form of this value, so a stored true reads back as true.
        put(obj,GpsFullDataDBEnum.GPSVALID.getAlias(),data.isGpsValid());
        // Example: with switching0 and switching2 true, the value goes 0 → 8 → 8 → 10 → 10 through
        // the four calls.
        Integer switching = 0;
        switching = GpsFullDataStatusEnum.SWITCHING0.setter(GpsFullDataStatusEnum.SWITCHING0, switching, data.isSwitching0());
        switching = GpsFullDataStatusEnum.SWITCHING1.setter(GpsFullDataStatusEnum.SWITCHING1, switching, data.isSwitching1());
        switching = GpsFullDataStatusEnum.SWITCHING2.setter(GpsFullDataStatusEnum.SWITCHING2, switching, data.isSwitching2());
        switching = GpsFullDataStatusEnum.SWITCHING3.setter(GpsFullDataStatusEnum.SWITCHING3, switching, data.isSwitching3());
        // The packed integer is never null, and "0" is not blank, so this key is always written.
        put(obj,GpsFullDataDBEnum.SWITCHING.getAlias(),switching);
        // This starts again from 0, so it holds only these three flags and is independent of the
        // switch integer above.
        Integer others = 0;
        others = GpsFullDataStatusEnum.IGNITIONSTATUS.setter(GpsFullDataStatusEnum.IGNITIONSTATUS, others, data.isIgnitionStatus());
        others = GpsFullDataStatusEnum.FIRESTATUS.setter(GpsFullDataStatusEnum.FIRESTATUS, others,data.isFireStatus());
        others = GpsFullDataStatusEnum.GPSALARM.setter(GpsFullDataStatusEnum.GPSALARM, others,data.isGpsAlarm());
        put(obj,GpsFullDataDBEnum.OTHERBOOLEAN.getAlias(),others);
        // If location() yields null or a blank string form, put leaves the key out.
        put(obj,GpsFullDataDBEnum.LOCATION.getAlias(), data.location());
        return obj;
    }
}
