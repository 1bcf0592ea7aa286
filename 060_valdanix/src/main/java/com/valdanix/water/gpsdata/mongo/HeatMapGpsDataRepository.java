package com.valdanix.water.gpsdata.mongo;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Spring Data Mongo repository for heat-map points, found singly by date and coordinates or listed
 * by a date range held as strings.
 */
public interface HeatMapGpsDataRepository extends MongoRepository<HeatMapGpsData, String> {
    HeatMapGpsData findByDateAndLonAndLat(String date, String lon, String lat);
    List<HeatMapGpsData> findAllByDateBetween(String start, String end);
}
