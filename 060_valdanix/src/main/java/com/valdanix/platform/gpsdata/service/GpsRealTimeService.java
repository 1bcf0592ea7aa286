package com.valdanix.platform.gpsdata.service;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.PositionControl;

import java.util.LinkedHashSet;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Last (real-time) position of each device, kept by the PositionControl (Redis key gps-data:realTime:{guid}).
 */
@Service
public class GpsRealTimeService {

    @Resource
    private PositionControl positionControl;

    public void setLastGpsData(GpsFullData data) {
        positionControl.setRealTime(data);
    }

    /**
     * One entry per guid, in the order given; null for a device whose position is not in Redis yet.
     */
    public List<GpsFullData> getLastGpsData(LinkedHashSet<String> guids) {
        return positionControl.multiGetLastPosition(guids);
    }
}
