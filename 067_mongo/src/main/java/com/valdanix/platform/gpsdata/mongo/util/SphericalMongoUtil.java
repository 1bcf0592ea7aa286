/*
 * Adds a geo-within condition on field "u" to a Criteria: a circle around the first point, or a
 * polygon through all points. Other types add nothing.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;

import java.util.List;

import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.geo.Polygon;
import org.springframework.data.mongodb.core.query.Criteria;

/**
 * spherical条件生成器
 */
public class SphericalMongoUtil {

    public static void appendToCriteria(SphericalTypeEnum type, Criteria criteria, List<Point> points, Double radius) {
        switch (type) {
            case CIRCLE:
                appendCircleToCriteria(criteria, points, radius);
                break;
            case POLYGON:
                appendPolygonToCriteria(criteria, points);
                break;
            default:
                break;
        }
    }

    private static void appendCircleToCriteria(Criteria criteria, List<Point> points, Double radius) {
        // The radius is divided by 1000 and given in kilometres, so it is read as metres; for
        // example, 500 becomes 0.5 km. An empty points list makes getFirst throw
        // NoSuchElementException.
        Circle circle = new Circle(points.getFirst(), new Distance(radius / 1000.0d, Metrics.KILOMETERS));
        criteria.and("u").within(circle);
    }

    private static void appendPolygonToCriteria(Criteria criteria, List<Point> points) {
        criteria.and("u").within(new Polygon(points));
    }
}
