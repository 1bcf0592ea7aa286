/*
 * Holds one grouped result, an id plus a FullMiniDto, which toData exposes as a FullDto.
 */
package com.valdanix.platform.gpsdata.dto;

public class GroupLastPosition {

    private String _id;
    
    private FullMiniDto data;
    
    public GroupLastPosition() {
        super();
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        _id = id;
    }

    public FullMiniDto getData() {
        return data;
    }

    public void setData(FullMiniDto data) {
        this.data = data;
    }
    
    /**
     * Each call builds a new FullDto that shares data rather than copying it.
     */
    public FullDto toData() {
        return new FullDto(data);
    }
}
