/*
 * Declares the bean-style accessors of a full GPS record, covering position, motion, time, fuel,
 * mileage, flags, analog inputs and the coordinate-adjustment JSON. It extends IGpsData, so an
 * implementer also inherits the status bit positions that back its boolean flags. Being
 * package-private, it can only be named by types in this package.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * 自己确保是GpsFullData的子类。
 *
 */
interface IGpsFullData extends IGpsData {
    String getId();

    void setId(String id);

    String getGuid();

    void setGuid(String guid);

    long getGpsTime();

    void setGpsTime(long gpsTime);

    double getLatitude();

    void setLatitude(double latitude);

    double getLongitude();

    void setLongitude(double longitude);

    double getGpsDirection();

    void setGpsDirection(double gpsDirection);

    double getGpsSpeed();

    void setGpsSpeed(double gpsSpeed);

    double getAltitude();

    void setAltitude(double altitude);

    /**
     * Declared with a primitive long, so an implementer must return a value and cannot return
     * null.
     */
    long getOccurTime();

    void setOccurTime(long occurTime);

    int getGpsCount();

    void setGpsCount(int gpsCount);

    /**
     * Each boolean pair here corresponds to one of the bit positions inherited from IGpsData.
     */
    boolean isIgnitionStatus();

    void setIgnitionStatus(boolean ignitionStatus);

    double getOilLevel();

    void setOilLevel(double oilLevel);

    boolean isGpsValid();

    void setGpsValid(boolean gpsValid);

    double getGpsMileage();

    void setGpsMileage(double gpsMileage);

    boolean isFireStatus();

    void setFireStatus(boolean fireStatus);

    boolean isGpsAlarm();

    void setGpsAlarm(boolean gpsAlarm);

    /**
     * Analog inputs are declared as boxed Integers, so their values can be null.
     */
    Integer getAnalog0();

    void setAnalog0(Integer analog0);

    Integer getAnalog1();

    void setAnalog1(Integer analog1);

    Integer getAnalog2();

    void setAnalog2(Integer analog2);

    Integer getAnalog3();

    void setAnalog3(Integer analog3);

    /**
     * Only switch inputs 0 to 3 are declared here, though IGpsData defines bit positions for
     * inputs 0 to 7.
     */
    boolean isSwitching0();

    void setSwitching0(boolean switching0);

    boolean isSwitching1();

    void setSwitching1(boolean switching1);

    boolean isSwitching2();

    void setSwitching2(boolean switching2);

    boolean isSwitching3();

    void setSwitching3(boolean switching3);

    String getLngLatDoneJson();

    void setLngLatDoneJson(String lngLatDoneJson);

    boolean isValid();

    void setValid(boolean valid);
}
