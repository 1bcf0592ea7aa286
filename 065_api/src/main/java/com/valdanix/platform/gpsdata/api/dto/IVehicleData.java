/*
 * Common accessor contract for one vehicle reading, implemented by the field-based
 * BaseVehicleDataDto and by the packed GpsFullData. Callers can therefore read and write either
 * form through the same methods. All values are boxed, so an implementation may return null. Ids,
 * the create time and the extra coordinate fields stay on the concrete types.
 */
package com.valdanix.platform.gpsdata.api.dto;

public interface IVehicleData {


    Long getOccurTime();

    void setOccurTime(Long occurTime);

    /**
     * BaseVehicleDataDto leaves this pair undefined, so its subclasses supply it; GpsFullData
     * delegates it to its backing object.
     */
    String getGuid();

    void setGuid(String guid);

    Long getGpsTime();

    void setGpsTime(Long gpsTime);

    /**
     * Two distinct flags. In GpsFullData they are status bits 0 and 1, so their setters on that
     * type need a non-null argument.
     */
    Boolean getValid();

    void setValid(Boolean valid);

    Boolean getGpsValid();

    void setGpsValid(Boolean gpsValid);

    Double getLongitude();

    void setLongitude(Double longitude);

    Double getLatitude();

    void setLatitude(Double latitude);

    Integer getGpsCount();

    void setGpsCount(Integer gpsCount);

    Double getGpsDirection();

    void setGpsDirection(Double gpsDirection);

    Double getGpsSpeed();

    void setGpsSpeed(Double gpsSpeed);

    Double getAltitude();

    void setAltitude(Double altitude);

    Double getGpsMileage();

    void setGpsMileage(Double gpsMileage);


    /**
     * From here through setSwitching14, GpsFullData stores each flag as one status bit, while
     * BaseVehicleDataDto gives each flag its own field.
     */
    Boolean getIgnitionStatus();

    void setIgnitionStatus(Boolean ignitionStatus);

    Boolean getSwitching0();

    void setSwitching0(Boolean switching0);

    Boolean getSwitching1();

    void setSwitching1(Boolean switching1);

    Boolean getSwitching2();

    void setSwitching2(Boolean switching2);

    Boolean getSwitching3();

    void setSwitching3(Boolean switching3);

    Boolean getSwitching4();

    void setSwitching4(Boolean switching4);

    Boolean getSwitching5();

    void setSwitching5(Boolean switching5);

    Boolean getSwitching6();

    void setSwitching6(Boolean switching6);

    Boolean getSwitching7();

    void setSwitching7(Boolean switching7);

    Boolean getSwitching8();

    void setSwitching8(Boolean switching8);

    Boolean getSwitching9();

    void setSwitching9(Boolean switching9);

    Boolean getSwitching10();

    void setSwitching10(Boolean switching10);

    Boolean getSwitching11();

    void setSwitching11(Boolean switching11);

    Boolean getSwitching12();

    void setSwitching12(Boolean switching12);

    Boolean getSwitching13();

    void setSwitching13(Boolean switching13);

    Boolean getSwitching14();

    void setSwitching14(Boolean switching14);


    Integer getAnalog0();

    void setAnalog0(Integer analog0);

    Integer getAnalog1();

    void setAnalog1(Integer analog1);

    Integer getAnalog2();

    void setAnalog2(Integer analog2);

    Integer getAnalog3();

    void setAnalog3(Integer analog3);
}
