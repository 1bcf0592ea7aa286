/*
 * Carries the result of a buffer search: the last valid point of the run that was found, or null
 * if none, together with the time-sorted points that were examined, including the current one.
 */
package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.List;

public class FoundAndList {
    private GpsFullData found;
    private List<GpsFullData> list;

    FoundAndList() {

    }

    FoundAndList(GpsFullData found, List<GpsFullData> list) {
        this.found = found;
        this.list = list;
    }

    public GpsFullData getFound() {
        return found;
    }

    public void setFound(GpsFullData found) {
        this.found = found;
    }

    public List<GpsFullData> getList() {
        return list;
    }

    public void setList(List<GpsFullData> list) {
        this.list = list;
    }
}
