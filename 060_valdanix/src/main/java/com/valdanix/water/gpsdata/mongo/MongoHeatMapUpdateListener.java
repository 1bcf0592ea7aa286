/*
 * Keeps per-date, per-cell point counts for the heat map current after each saved GPS batch.
 * onAfterSaveEvent formats each point's date, longitude and latitude as strings. It loads or
 * creates the matching HeatMapGpsData once per batch, adds one per point, and saves every touched
 * cell in one saveAll.
 */
package com.valdanix.water.gpsdata.mongo;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.context.event.EventListener;

public class MongoHeatMapUpdateListener {

  private HeatMapGpsDataRepository heatMapGpsDataRepository;
  public MongoHeatMapUpdateListener(HeatMapGpsDataRepository heatMapGpsDataRepository) {
    this.heatMapGpsDataRepository = heatMapGpsDataRepository;
  }

  @EventListener
  public void onAfterSaveEvent(AfterGpsDataBatchSaveEvent event) {
    Iterable<? extends MongoGpsData> mongoGpsData = event.getSource();
    List<HeatMapGpsData> heatMapData = new LinkedList<>();
    Map<String, HeatMapGpsData> batchCells = new HashMap<>();
    for (MongoGpsData gpsData : mongoGpsData) {
      double[] location = gpsData.getLocation();
      // Points lacking a lon, lat pair are skipped and counted nowhere.
      if (location == null || location.length < 2) {
        continue;
      }
      double lon = location[0];
      double lat = location[1];
      Date gpsTime = gpsData.getGpsTime();
      String date = HeatMapGpsData.DATE_FORMATTER.print(gpsTime.getTime());
      String lonStr = HeatMapGpsData.NUM_FORMATTER.format(lon);
      String latStr = HeatMapGpsData.NUM_FORMATTER.format(lat);
      // Cells are keyed on the formatted strings, so points whose coordinates format to the same
      // NUM_FORMATTER text share a cell. Three such points in one batch cost one repository
      // lookup, add 3 to the count and produce one saved entry.
      String key = date + "|" + lonStr + "|" + latStr;
      HeatMapGpsData heat = batchCells.get(key);
      if (heat == null) {
        heat = heatMapGpsDataRepository.findByDateAndLonAndLat(date, lonStr, latStr);
        if (heat == null) {
          heat = new HeatMapGpsData();
          heat.setLon(lonStr);
          heat.setLat(latStr);
          heat.setDate(date);
        }
        batchCells.put(key, heat);
        heatMapData.add(heat);
      }
      heat.setCount(heat.getCount() + 1);
    }
    heatMapGpsDataRepository.saveAll(heatMapData);
  }
}
