/*
 * Accumulates travelled mileage between consecutive GPS fixes using the WGS84 distance on
 * Coordinate, and has a standalone main that loads fixes from a CSV export and prints each hop and
 * the summed distance. The distance method updates the later point in place from the earlier one.
 * Callers must therefore feed points in time order and pass each updated point on as the next
 * current.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.google.common.base.Splitter;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class DistanceUtil {

    /**
     * Sets on next the mileage of current plus the hop length divided by 1000; e.g. a current
     * mileage of 12.5 and a 250 hop give 12.75. A null current starts next at 0.
     */
    public static void distance(GpsFullData current, GpsFullData next, Integer ignitionType, Long milTrackTime) {
        double distance = 0d;
        double miles = 0d;
        if (current != null) {
            Coordinate lastCoordinate = new Coordinate(current.getLongitude(), current.getLatitude());
            Coordinate nowCoordinate = new Coordinate(next.getLongitude(), next.getLatitude());

            distance = CoordinateType.WGS84.distance(lastCoordinate, nowCoordinate);
            miles = distance / 1000d + current.getGpsMileage();
        }
        next.setGpsMileage(miles);
    }

    public static void main(String[] args) {
        File file = new File("/Users/someuser/Downloads/find_query.csv");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            List<GpsFullData> gpsFullDatas = new ArrayList<>(2000);

            Splitter splitter = Splitter.on(",").trimResults();
            // The first line is read and dropped as a header; the loop then reads each data line
            // until readLine returns null.
            String msg = reader.readLine();
            while (msg != null) {
                msg = reader.readLine();
                if (msg != null) {
                    List<String> items = splitter.splitToList(msg);
                    GpsFullData gpsFullData = new GpsFullData();
                    // Only columns 4 (guid), 5 (gps time), 8 (latitude) and 9 (longitude) are
                    // read; the others are ignored.
                    gpsFullData.setGuid(items.get(4));
                    gpsFullData.setLatitude(Double.valueOf(items.get(8)));
                    gpsFullData.setLongitude(Double.valueOf(items.get(9)));
                    gpsFullData.setGpsTime(Long.valueOf(items.get(5)));
                    gpsFullDatas.add(gpsFullData);
                }
            }
            System.out.println(gpsFullDatas.size());

            // With no data rows this get throws, and the catch below only prints the stack trace.
            GpsFullData current = gpsFullDatas.get(0);
            double total = 0;
            for (int i = 1; i < gpsFullDatas.size(); i++) {
                GpsFullData next = gpsFullDatas.get(i);
                Coordinate lastCoordinate = new Coordinate(current.getLongitude(), current.getLatitude());
                Coordinate nowCoordinate = new Coordinate(next.getLongitude(), next.getLatitude());

                // Unlike distance(), each raw hop value is summed here without dividing by 1000.
                double distance = CoordinateType.WGS84.distance(lastCoordinate, nowCoordinate);
                System.out.println(distance);
                total += distance;
                current = next;
            }
            System.out.println(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
