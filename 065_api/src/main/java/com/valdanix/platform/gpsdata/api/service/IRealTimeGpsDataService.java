/*
 * Fetches the latest positions for a set of devices; the LinkedHashSet keeps the IDs unique and in
 * insertion order.
 */
package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.dto.FullDto;

import java.util.LinkedHashSet;
import java.util.List;

public interface IRealTimeGpsDataService {
    Result<List<FullDto>> lastGpsData(LinkedHashSet<String> deviceIds);
}
