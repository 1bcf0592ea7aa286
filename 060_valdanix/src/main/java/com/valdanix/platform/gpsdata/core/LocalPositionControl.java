/*
 * Keeps position lists and real-time points in two process-local maps, using the same PositionKey
 * builders as the Redis implementation. addToList files each point under a DAWNLIST key built from
 * the guid and the point's GPS time, and getList and deleteList rebuild that key from a reference
 * time. setRealTime and getRealTime do the same with REALTIME keys. Bulk last-position lookup is
 * not supported here.
 */
package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.another.PositionKey;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1.保存在本地内存中
 * 2.本地没有WAL机制
 */
public class LocalPositionControl implements PositionControl {


    /**
     * Each key maps to a set sorted by GPS time, so points that share a GPS time collapse to one.
     */
    private TreeSetValuedHashMap positionList = new TreeSetValuedHashMap();


    private Map<String, GpsFullData> realTime = new HashMap<>();


    @Override
    public void addToList(String guid, GpsFullData data) {
        String key = PositionKey.DAWNLIST.buildKey(guid, data.getGpsTime());
        positionList.put(key, data);
    }

    @Override
    public void deleteList(String guid, long refTimestamp) {
        String key = PositionKey.DAWNLIST.buildKey(guid, refTimestamp);
        positionList.remove(key);
    }

    @Override
    public Set<GpsFullData> getList(String guid, long refTimestamp) {
        String key = PositionKey.DAWNLIST.buildKey(guid, refTimestamp);
        if (!positionList.containsKey(key)) {
            // Returns null, not an empty set, when nothing was stored under the key.
            return null;
        }
        return positionList.get(key);
    }

    @Override
    public void setRealTime(GpsFullData data) {
        String guid = data.getGuid();
        if (guid == null) {
            throw new IllegalStateException("guid should be provided");
        }
        String key = PositionKey.REALTIME.buildKey(guid, data.getGpsTime());
        realTime.put(key, data);
    }

    @Override
    public GpsFullData getRealTime(String guid, long refTimestamp) {
        String key = PositionKey.REALTIME.buildKey(guid, refTimestamp);
        return realTime.get(key);
    }

    @Override
    public List<GpsFullData> multiGetLastPosition(LinkedHashSet<String> guids) {
        throw new UnsupportedOperationException();
    }
}
