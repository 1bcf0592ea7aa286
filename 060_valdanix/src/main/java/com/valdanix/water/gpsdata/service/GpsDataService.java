/*
 * Entry point for saving incoming GPS data. It converts each GpsData to a MongoGpsData with
 * MapperUtils and hands the whole list to the repository, so one call covers the batch's inserts,
 * the heat map event and the lookup update.
 */
package com.valdanix.water.gpsdata.service;

import com.valdanix.water.gpsdata.api.GpsData;
import com.valdanix.water.gpsdata.mongo.MongoGpsData;
import com.valdanix.water.gpsdata.repository.GpsDataRepository;
import com.valdanix.water.gpsdata.utils.MapperUtils;

import java.util.List;

public class GpsDataService {

  public GpsDataRepository gpsDataRepository;

  public GpsDataService(GpsDataRepository gpsDataRepository) {
    this.gpsDataRepository = gpsDataRepository;
  }

  public void save(Iterable<GpsData> gpsData) {
    List<MongoGpsData> mongoGpsData = MapperUtils.batchMapper(gpsData, MapperUtils::mapper);
    gpsDataRepository.save(mongoGpsData);
  }
}
