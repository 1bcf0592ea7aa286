/*
 * Mutable bean holding one track point of a device: identity, time stamps, coordinates, speed,
 * heading, mileage, status flags and address. RecordToPositionTransformer fills instances through
 * ModelMapper from VehicleAttr, matching by property names, so renaming an accessor here changes
 * which source values get copied. All fields except the strings are primitives, so any such
 * property left unmapped reads as 0 or false rather than null.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

/**
 * Implementing PositionConstants lets code in this class use the key constants without
 * qualification.
 */
public class Position extends ExtendedModel implements PositionConstants {

    private String guid;// 设备id
    private long occurTime; // 产生时间
    private boolean gpsValid;
    private int gpsCount;
    /**
     * Coordinates are double while the other measures are float; float keeps only about seven
     * significant digits, so 123.456789 would lose its last places.
     */
    private double gpsLatitude;
    private double gpsLongitude;
    private float gpsAltitude;
    private float gpsSpeed;
    private float gpsDirection;
    private float gpsMileage;
    /**
     * speed and gpsSpeed are separate fields, as are vehicleMileage and gpsMileage; which source
     * value feeds each is decided by the mapping, not here.
     */
    private float speed;
    private float vehicleMileage;
    /**
     * ignitionStatus, fireStatus and gpsStatus are independent booleans with no link between them
     * in this class.
     */
    private boolean ignitionStatus;
    private boolean fireStatus;
    private boolean gpsStatus;
    private String vehicleId; // 车id
    private String deviceNum;
    /**
     * Its accessors are isGpsDeviation and setGpsDeviation, so bean introspection sees a property
     * named gpsDeviation, not isGpsDeviation.
     */
    private boolean isGpsDeviation;
    private String address;
    private long gpsTime;
    /**
     * Independent of gpsValid; nothing in this class keeps the two flags in step.
     */
    private boolean valid;

    public String getGuid() {
        return guid;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public int getGpsCount() {
        return gpsCount;
    }

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public float getGpsAltitude() {
        return gpsAltitude;
    }

    public float getGpsSpeed() {
        return gpsSpeed;
    }

    public float getGpsDirection() {
        return gpsDirection;
    }

    public float getGpsMileage() {
        return gpsMileage;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVehicleMileage() {
        return vehicleMileage;
    }

    public boolean isIgnitionStatus() {
        return ignitionStatus;
    }

    public boolean isFireStatus() {
        return fireStatus;
    }

    public boolean isGpsStatus() {
        return gpsStatus;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public boolean isGpsDeviation() {
        return isGpsDeviation;
    }

    public String getAddress() {
        return address;
    }

    public long getGpsTime() {
        return gpsTime;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Setters store values as given without range checks, so a latitude of 200 is accepted here.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setGpsValid(boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public void setGpsCount(int gpsCount) {
        this.gpsCount = gpsCount;
    }

    public void setGpsLatitude(double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public void setGpsAltitude(float gpsAltitude) {
        this.gpsAltitude = gpsAltitude;
    }

    public void setGpsSpeed(float gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public void setGpsDirection(float gpsDirection) {
        this.gpsDirection = gpsDirection;
    }

    public void setGpsMileage(float gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVehicleMileage(float vehicleMileage) {
        this.vehicleMileage = vehicleMileage;
    }

    public void setIgnitionStatus(boolean ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    public void setFireStatus(boolean fireStatus) {
        this.fireStatus = fireStatus;
    }

    public void setGpsStatus(boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setGpsDeviation(boolean isGpsDeviation) {
        this.isGpsDeviation = isGpsDeviation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
