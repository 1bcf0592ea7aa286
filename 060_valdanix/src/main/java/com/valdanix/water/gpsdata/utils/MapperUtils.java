/*
 * Copies API GpsData records field by field into MongoGpsData documents, and maps whole iterables
 * through any such function into lists.
 */
package com.valdanix.water.gpsdata.utils;

import com.valdanix.water.gpsdata.api.GpsData;
import com.valdanix.water.gpsdata.mongo.MongoGpsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

public class MapperUtils {

    public static MongoGpsData mapper(GpsData gpsData) {
        String businessId = gpsData.getBusinessId();
        int count = gpsData.getCount();
        double direction = gpsData.getDirection();
        double altitude = gpsData.getAltitude();
        double latitude = gpsData.getLatitude();
        double longitude = gpsData.getLongitude();
        double speed = gpsData.getSpeed();
        Date time = gpsData.getTime();
        String id = gpsData.getId();
        boolean status = gpsData.isStatus();
        boolean valid = gpsData.isValid();
        MongoGpsData mongo = new MongoGpsData();
        mongo.setBusinessId(businessId);
        // The API time becomes gpsTime, which CollectionUtils uses to choose the monthly
        // collection.
        mongo.setGpsTime(time);
        mongo.setId(id);
        // Longitude comes before latitude, the coordinate order MongoDB geospatial indexes expect;
        // swapping them misplaces points.
        mongo.setLocation(new double[]{longitude, latitude});
        mongo.setCount(count);
        mongo.setAltitude(altitude);
        mongo.setSpeed(speed);
        mongo.setDirection(direction);
        mongo.setStatus(status);
        mongo.setValid(valid);
        return mongo;
    }

    public static <T, S> List<T> batchMapper(Iterable<S> source, Function<S, T> mapper) {
        // Builds the list eagerly, in the source's iteration order. Null results from the mapper
        // are kept, and an empty source gives an empty list.
        ArrayList<T> objects = new ArrayList<>();
        for (S s : source) {
            T t = mapper.apply(s);
            objects.add(t);
        }
        return objects;
    }

}
