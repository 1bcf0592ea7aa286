/*
 * Copies position, status, switch and analog readings from a GpsFullData record onto any
 * IVehicleData target, overwriting the target's values one setter at a time. Nothing is returned;
 * the target is changed in place.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.IVehicleData;

/**
 * desc  gps转换
 **/
public class GpsFullDataUtil {
    /**
     * Both arguments must be non-null, because every line dereferences them.
     */
    public static void fromGpsFullData(IVehicleData data, GpsFullData gpsFullData) {
        data.setOccurTime(gpsFullData.getOccurTime());

        data.setGuid(gpsFullData.getGuid());
        data.setValid(gpsFullData.getValid());
        data.setGpsTime(gpsFullData.getGpsTime());
        data.setGpsValid(gpsFullData.getGpsValid());
        data.setLongitude(gpsFullData.getLongitude());
        data.setLatitude(gpsFullData.getLatitude());
        data.setGpsCount(gpsFullData.getGpsCount());
        data.setGpsDirection(gpsFullData.getGpsDirection());
        data.setGpsSpeed(gpsFullData.getGpsSpeed());
        data.setAltitude(gpsFullData.getAltitude());
        // Mileage is copied as stored, so the target receives whatever cumulative value
        // DistanceUtil.setGpsMileage or the source map placed in the record.
        data.setGpsMileage(gpsFullData.getGpsMileage());
        data.setIgnitionStatus(gpsFullData.getIgnitionStatus());
        // Fifteen switch flags, switching0 to switching14, are copied, matching the switch0 to
        // switch14 keys that MsgUtils reads.
        data.setSwitching0(gpsFullData.getSwitching0());
        data.setSwitching1(gpsFullData.getSwitching1());
        data.setSwitching2(gpsFullData.getSwitching2());
        data.setSwitching3(gpsFullData.getSwitching3());
        data.setSwitching4(gpsFullData.getSwitching4());
        data.setSwitching5(gpsFullData.getSwitching5());
        data.setSwitching6(gpsFullData.getSwitching6());
        data.setSwitching7(gpsFullData.getSwitching7());
        data.setSwitching8(gpsFullData.getSwitching8());
        data.setSwitching9(gpsFullData.getSwitching9());
        data.setSwitching10(gpsFullData.getSwitching10());
        data.setSwitching11(gpsFullData.getSwitching11());
        data.setSwitching12(gpsFullData.getSwitching12());
        data.setSwitching13(gpsFullData.getSwitching13());
        data.setSwitching14(gpsFullData.getSwitching14());
        data.setAnalog0(gpsFullData.getAnalog0());
        data.setAnalog1(gpsFullData.getAnalog1());
        data.setAnalog2(gpsFullData.getAnalog2());
        data.setAnalog3(gpsFullData.getAnalog3());
    }
}
