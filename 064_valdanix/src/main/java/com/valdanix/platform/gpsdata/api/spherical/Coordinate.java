package com.valdanix.platform.gpsdata.api.spherical;

import java.io.Serializable;

/**
 * 坐标系. 用于管理经度、纬度、坐标度量等信息。
 */
public class Coordinate implements Serializable, Cloneable {

    /**
     * 默认坐标容忍度：1.0E-10。
     */
    private final static double DELTA = 1.0E-10;

    private final double longitude;
    private final double latitude;
    /**
     * 坐标度量，为浮点数。用于视为 0 的标准。
     */
    private final double tolerance;

    /**
     * 创建一个经纬度坐标对象。
     *
     * @param longitude 经度。
     * @param latitude  纬度。
     */
    public Coordinate(double longitude, double latitude) {
        // Uses the 1.0E-10 default, which equals() then applies to both axes.
        this(longitude, latitude, DELTA);
    }

    /**
     * 创建一个经纬度、容忍度坐标对象。
     *
     * @param longitude 经度。
     * @param latitude  纬度。
     * @param tolerance 容忍度。
     */
    public Coordinate(double longitude, double latitude, double tolerance) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.tolerance = tolerance;
    }

    /**
     * 获取当前坐标对象的经度。
     *
     * @return 经度。
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 获取当前坐标对象的纬度。
     *
     * @return 纬度。
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取坐标系容忍度。
     *
     * @return 坐标系容忍度。
     */
    public double getTolerance() {
        return tolerance;
    }

    /**
     * 根据当前坐标的经度计算 Θ 角。
     *
     * @return θ 角。
     */
    public double getTheta() {
        return Math.toRadians(this.longitude);
    }

    /**
     * 根据当前坐标的纬度计算 φ 角。
     *
     * @return φ 角。
     */
    public double getPhi() {
        // This is the colatitude, measured from the north pole: latitude 30 gives 60 degrees,
        // which is π/3.
        return Math.toRadians(90 - this.latitude);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        Coordinate that = (Coordinate) object;
        // Each axis must differ by less than this object's tolerance, and the two tolerances must
        // match within DELTA. Coordinates built with different tolerances are therefore never
        // equal.
        boolean isLatitudeEqual = Math.abs(this.latitude - that.latitude) < this.tolerance;
        boolean isLongitudeEqual = Math.abs(this.longitude - that.longitude) < this.tolerance;
        boolean isToleranceEqual = Math.abs(this.tolerance - that.tolerance) < DELTA;
        return isLatitudeEqual && isLongitudeEqual && isToleranceEqual;
    }

    @Override
    public int hashCode() {
        // equals() compares every field within a tolerance, so no field value can feed the hash
        // without splitting equal objects into different buckets.
        return Coordinate.class.hashCode();
    }


    @Override
    public String toString() {
        // The tolerance is left out.
        return "Coordinate{" + "longitude=" + longitude + ", latitude=" + latitude + '}';
    }

    public boolean validate() {
        // Both checks must pass. Bounds are inclusive, NaN fails every comparison, and the exact
        // point (0,0) is rejected while (0, 10) passes.
        return coordinateValidate(longitude, latitude) && nonZeroValidate(longitude, latitude);
    }

    public static boolean coordinateValidate(double longitude, double latitude) {
        return latitude <= 90 && latitude >= -90 && longitude <= 180 && longitude >= -180;
    }

    public static boolean nonZeroValidate(double longitude, double latitude) {
        return !(longitude == 0 && latitude == 0);
    }
}
