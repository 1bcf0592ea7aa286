/*
 * Defines string names used as attribute keys, key prefixes and alarm values for position data.
 * Interface fields are implicitly public static final, and Position implements this interface to
 * use them without qualification. RecordToPositionTransformer reads the device id from a parameter
 * map through KEY_GUID. Map lookups compare strings exactly, so any change to a value here changes
 * which entries are found.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

public interface PositionConstants {
    // 数据格式中固定的属性键

    String KEY_GUID = "guid";

    String KEY_SEGMENT = "segment";
    /**
     * The name and value differ: lookups go by the value, so this matches the key raw, not
     * original.
     */
    String KEY_ORIGINAL = "raw";
    String KEY_INDEX = "index";

    String KEY_HDOP = "hdop";
    String KEY_VDOP = "vdop";
    String KEY_PDOP = "pdop";

    String KEY_SATELLITES = "sat";
    String KEY_SATELLITES_VISIBLE = "satVisible";
    String KEY_RSSI = "rssi";
    String KEY_GPS = "gps";

    String KEY_ROAMING = "roaming";

    String KEY_EVENT = "event";
    String KEY_ALARM = "alarm";
    String KEY_STATUS = "status";

    String KEY_ODOMETER = "odometer";
    String KEY_ODOMETER_SERVICE = "serviceOdometer";
    String KEY_ODOMETER_TRIP = "tripOdometer";
    String KEY_HOURS = "hours";
    String KEY_STEPS = "steps";
    String KEY_HEART_RATE = "heartRate";

    String KEY_INPUT = "input";
    String KEY_OUTPUT = "output";

    String KEY_IMAGE = "image";
    String KEY_VIDEO = "video";
    String KEY_AUDIO = "audio";

    String KEY_POWER = "power";
    String KEY_BATTERY = "battery";
    String KEY_BATTERY_LEVEL = "batteryLevel";

    /**
     * Likewise, this constant's value is fuel, not fuelLevel.
     */
    String KEY_FUEL_LEVEL = "fuel";
    String KEY_FUEL_USED = "fuelUsed";
    String KEY_FUEL_CONSUMPTION = "fuelConsumption";

    String KEY_VERSION_FW = "versionFw";
    String KEY_VERSION_HW = "versionHw";

    String KEY_TYPE = "type";
    String KEY_IGNITION = "ignition";
    String KEY_FLAGS = "flags";
    String KEY_ANTENNA = "antenna";
    String KEY_CHARGE = "charge";
    String KEY_IP = "ip";
    String KEY_ARCHIVE = "archive";
    /**
     * distance and totalDistance are distinct keys; a value stored under one is not found under
     * the other.
     */
    String KEY_DISTANCE = "distance";
    String KEY_TOTAL_DISTANCE = "totalDistance";
    String KEY_RPM = "rpm";
    String KEY_VIN = "vin";
    String KEY_APPROXIMATE = "approximate";
    String KEY_THROTTLE = "throttle";
    String KEY_MOTION = "motion";
    String KEY_ARMED = "armed";
    String KEY_GEOFENCE = "geofence";
    String KEY_ACCELERATION = "acceleration";
    String KEY_DEVICE_TEMP = "deviceTemp";
    String KEY_COOLANT_TEMP = "coolantTemp";
    String KEY_ENGINE_LOAD = "engineLoad";
    String KEY_OPERATOR = "operator";
    String KEY_COMMAND = "command";
    String KEY_BLOCKED = "blocked";
    String KEY_DOOR = "door";
    String KEY_AXLE_WEIGHT = "axleWeight";

    String KEY_DTCS = "dtcs";
    String KEY_OBD_SPEED = "obdSpeed";
    String KEY_OBD_ODOMETER = "obdOdometer";
    String KEY_RESULT = "result";
    // 司机
    String KEY_DRIVER_UNIQUE_ID = "driverUniqueId";

    /**
     * PREFIX_ values are stems rather than whole keys, and in and out differ from the input and
     * output keys above.
     */
    String PREFIX_TEMP = "temp";
    String PREFIX_ADC = "adc";
    String PREFIX_IO = "io";
    String PREFIX_COUNT = "count";

    String PREFIX_IN = "in";
    String PREFIX_OUT = "out";

    /**
     * ALARM_ constants hold alarm values rather than keys; door and geofence equal KEY_DOOR and
     * KEY_GEOFENCE, so those two strings alone don't show which set they came from.
     */
    String ALARM_GENERAL = "general";
    String ALARM_SOS = "sos";
    String ALARM_VIBRATION = "vibration";
    String ALARM_MOVEMENT = "movement";
    /**
     * All lowercase, unlike the camelCase values around it; a value spelled lowSpeed would not
     * match.
     */
    String ALARM_LOW_SPEED = "lowspeed";
    String ALARM_OVERSPEED = "overspeed";
    String ALARM_FALL_DOWN = "fallDown";
    String ALARM_LOW_POWER = "lowPower";
    String ALARM_LOW_BATTERY = "lowBattery";
    String ALARM_FAULT = "fault";
    String ALARM_POWER_OFF = "powerOff";
    String ALARM_POWER_ON = "powerOn";
    String ALARM_DOOR = "door";
    String ALARM_LOCK = "lock";
    String ALARM_UNLOCK = "unlock";
    String ALARM_GEOFENCE = "geofence";
    String ALARM_GEOFENCE_ENTER = "geofenceEnter";
    String ALARM_GEOFENCE_EXIT = "geofenceExit";
    String ALARM_GPS_ANTENNA_CUT = "gpsAntennaCut";
    String ALARM_ACCIDENT = "accident";
    String ALARM_TOW = "tow";
    String ALARM_IDLE = "idle";
    String ALARM_HIGH_RPM = "highRpm";
    /**
     * The value is hardAcceleration, distinct from the acceleration key, so the alarm and the
     * attribute never collide.
     */
    String ALARM_ACCELERATION = "hardAcceleration";
    String ALARM_BRAKING = "hardBraking";
    String ALARM_CORNERING = "hardCornering";
    String ALARM_LANE_CHANGE = "laneChange";
    String ALARM_FATIGUE_DRIVING = "fatigueDriving";
    String ALARM_POWER_CUT = "powerCut";
    String ALARM_POWER_RESTORED = "powerRestored";
    String ALARM_JAMMING = "jamming";
    String ALARM_TEMPERATURE = "temperature";
    String ALARM_PARKING = "parking";
    String ALARM_SHOCK = "shock";
    String ALARM_BONNET = "bonnet";
    String ALARM_FOOT_BRAKE = "footBrake";
    String ALARM_FUEL_LEAK = "fuelLeak";
    String ALARM_TAMPERING = "tampering";
    String ALARM_REMOVING = "removing";

}
