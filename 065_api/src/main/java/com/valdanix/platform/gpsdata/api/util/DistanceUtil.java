/*
 * Computes distances between GPS points with the WGS84 coordinate type and accumulates them into a
 * running mileage on each record. getDistance turns two records into coordinates, longitude first,
 * and delegates to CoordinateType.WGS84. setGpsMileage uses it to carry the previous record's
 * mileage forward, so records must be processed in time order, each after its predecessor has been
 * updated. main is a standalone check that sums consecutive distances read from a CSV export.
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

/**
 * desc  計算距離的工具
 **/
public class DistanceUtil {

    /**
     * 根据当前及下一个数据计算距离
     *
     * @param current 当前数据
     * @param next    下一个数据
     * @return 距离
     */
    public static double getDistance(GpsFullData current, GpsFullData next) {
        Coordinate c1 = new Coordinate(current.getLongitude(), current.getLatitude());
        Coordinate c2 = new Coordinate(next.getLongitude(), next.getLatitude());
        return CoordinateType.WGS84.distance(c1, c2);
    }

    /**
     * 直接通过经纬度计算距离
     *
     * @param c1 第一个坐标
     * @param c2 第二个坐标
     * @return 距离
     */
    public static double getDistance(Coordinate c1, Coordinate c2) {
        return CoordinateType.WGS84.distance(c1, c2);
    }

    /**
     * 设置公里里程
     *
     * @param preData  上一条数据
     * @param currData 這一条数据
     */
    public static void setGpsMileage(GpsFullData preData, GpsFullData currData) {
        double distance = 0;
        double miles = 0;

        if (preData != null) {
            // 当前点距离上一点的距离
            distance = getDistance(preData, currData);
            // The distance is divided by 1000 before it is added. For example, a predecessor
            // mileage of 12.5 and a distance of 2500 give 15.0. With no predecessor, the mileage
            // starts at 0.
            miles = distance / 1000.0d + preData.getGpsMileage();
        }

        currData.setGpsMileage(miles);
    }

    public static void main(String[] args) {
        File file = new File("/Users/example/Downloads/find_query.csv");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            List<GpsFullData> gpsFullDatas = new ArrayList<>(2000);
            Splitter splitter = Splitter.on(",").trimResults();
            // The first line is read and discarded as a header. The loop then reads one line ahead
            // and stops when readLine returns null.
            String msg = reader.readLine();
            while (msg != null) {
                msg = reader.readLine();
                if (msg != null) {
                    List<String> items = splitter.splitToList(msg);
                    GpsFullData gpsFullData = new GpsFullData();
                    // Columns 4, 5, 8 and 9 supply the guid, GPS time, latitude and longitude. A
                    // short row throws IndexOutOfBoundsException, which the catch block prints.
                    gpsFullData.setGuid(items.get(4));
                    gpsFullData.setLatitude(Double.valueOf(items.get(8)));
                    gpsFullData.setLongitude(Double.valueOf(items.get(9)));
                    gpsFullData.setGpsTime(Long.valueOf(items.get(5)));
                    gpsFullDatas.add(gpsFullData);
                }
            }
            System.out.println(gpsFullDatas.size());

            // An empty export makes get(0) throw, which ends the run through the same catch block.
            GpsFullData current = gpsFullDatas.get(0);
            double total = 0;
            for (int i = 1; i < gpsFullDatas.size(); i++) {
                GpsFullData next = gpsFullDatas.get(i);
                Coordinate lastCoordinate = new Coordinate(current.getLongitude(), current.getLatitude());

                Coordinate nowCoordinate = new Coordinate(next.getLongitude(), next.getLatitude());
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
