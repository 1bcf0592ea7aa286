/*
 * Storage contract for GPS points: batch save, lookup of stored points by one or many business
 * ids, and a heat map of point counts between two dates.
 */
package com.valdanix.water.gpsdata.repository;

import com.valdanix.water.gpsdata.api.HeatMapDto;
import com.valdanix.water.gpsdata.mongo.MongoGpsData;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface GpsDataRepository {
  <S extends MongoGpsData> void save(Iterable<S> entities);

  List<MongoGpsData> findByBusinessId(String businessId);

  Map<String, List<MongoGpsData>> findByBusinessIds(List<String> businessIds);

  List<HeatMapDto> heatMap(Date start, Date end);
}
