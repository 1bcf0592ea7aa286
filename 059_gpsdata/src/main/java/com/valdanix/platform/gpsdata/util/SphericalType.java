/*
 * Turns a shape name and a list of points into a geospatial condition on the location field of a
 * Spring Data MongoDB Criteria. Each constant checks how many points it got, builds a Box, Circle
 * or Polygon, and chains it onto the Criteria with and(). enumOf looks up a constant by name,
 * ignoring case.
 */
package com.valdanix.platform.gpsdata.util;

import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.springframework.data.geo.Box;
import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.geo.Polygon;
import org.springframework.data.mongodb.core.query.Criteria;

public enum SphericalType {
    BOX {
        @Override
        public void appendToCriteria(Criteria criteria, List<Point> points, double radius) {
            // radius is ignored here, and exactly two points are required.
            if(points.size() != 2) {
                throw new IllegalArgumentException("2 points for box");
            }

            // The two points become the box's corners in the order given.
            Box box = new Box(points.get(0), points.get(1));
            criteria.and(GpsFullDataDBEnum.LOCATION.getAlias()).within(box);
        }
    },

    CENTER {
        @Override
        public void appendToCriteria(Criteria criteria, List<Point> points, double radius) {
            if(points.size() != 1) {
                throw new IllegalArgumentException("1 points for center");
            }
            // A zero or negative radius is rejected. The meter value is divided by 1000 into a
            // kilometer Distance, so 1500 becomes 1.5 km, and withinSphere measures it on a
            // sphere.
            if(radius <= 0) {
                throw new IllegalArgumentException("radius");
            }

            // radius is given in meters
            Circle circle = new Circle(points.get(0),
                    new Distance(radius / 1000, Metrics.KILOMETERS));
            criteria.and(GpsFullDataDBEnum.LOCATION.getAlias()).withinSphere(circle);
        }
    },

    POLYGON {
        @Override
        public void appendToCriteria(Criteria criteria, List<Point> points, double radiusInKm) {
            if(points.size() < 3) {
                throw new IllegalArgumentException("At least 3 points for polygon");
            }

            // Any three or more points are accepted and passed on in the order given; radius is
            // ignored.
            Polygon polygon = new Polygon(points);
            criteria.and(GpsFullDataDBEnum.LOCATION.getAlias()).within(polygon);
        }
    };

    /**
     * Implementations work by changing the Criteria that is passed in and return nothing, so
     * callers keep using their own Criteria object.
     */
    public abstract void appendToCriteria(Criteria criteria, List<Point> points, double radius);

    /**
     * EnumUtils keys the map by the exact constant names, which are upper case.
     */
    private static final Map<String, SphericalType> SPHERICAL_TYPE_MAP =
            EnumUtils.getEnumMap(SphericalType.class);

    public static SphericalType enumOf(String name) {
        if(name == null) {
            return null;
        } else {
            // Because of the upper-casing, "box" and "Center" both resolve, while an unknown name
            // gives null, as a null name does.
            return SPHERICAL_TYPE_MAP.get(name.toUpperCase());
        }
    }
}
