/*
 * Multimap whose value sets are TreeSets ordered by GPS time. Because the comparator looks only at
 * that time, a point whose time equals a stored point's time is not added.
 */
package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.multimap.AbstractSetValuedMap;

/**
 * 根据GPS数据中的定位数据时间戳进行升序排序，方便之后的定位数据时间戳判断。
 */
public class TreeSetValuedHashMap extends AbstractSetValuedMap<String, GpsFullData> {

    public TreeSetValuedHashMap() {
        super(new HashMap<>());
    }

    @Override
    protected Set<GpsFullData> createCollection() {
        return new TreeSet<>(Comparator.comparingLong(GpsData::getGpsTime));
    }
}
