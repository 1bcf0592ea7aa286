/*
 * Holds a string key and one GpsMiniFullData record; toData turns the record into a GpsFullData
 * view.
 */
package com.valdanix.platform.gpsdata.api.dto;

public class GroupLastPosition {
    private String _id;
    private GpsMiniFullData data;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public GpsMiniFullData getData() {
        return data;
    }

    public void setData(GpsMiniFullData data) {
        this.data = data;
    }

    /**
     * The view wraps data itself, so edits made through it change this record.
     */
    public GpsFullData toData() {
        return new GpsFullData(data);
    }
}
