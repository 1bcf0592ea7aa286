package com.valdanix.platform.gpsdata.api.dto;

/**
 * Latest (real-time) vehicle data of one device: the BaseVehicleDataDto values plus the device guid.
 */
public class RealTimeDataDto extends BaseVehicleDataDto {

    private String guid;

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }
}
