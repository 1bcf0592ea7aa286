/*
 * Adds a geospatial $within condition on field "u" to a Spring Data Mongo Criteria.
 * appendToCriteria picks the shape from the enum: a box from two corners, a circle from one centre
 * and a radius, or a polygon from three or more points. Wrong point counts throw
 * IllegalArgumentException before the criteria is touched.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;

import java.util.List;

import org.springframework.data.geo.Box;
import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.geo.Polygon;
import org.springframework.data.mongodb.core.query.Criteria;

public class SphericalMongoUtil {
    /**
     * radius is read only for CENTER. Any other enum value leaves criteria unchanged.
     */
    public static void appendToCriteria(SphericalTypeEnum type, Criteria criteria, List<Point> points, double radius) {

        switch (type){
            case BOX:
                appendBoxToCriteria(criteria, points);
                break;
            case CENTER:
                appendCenterToCriteria(criteria, points, radius);
                break;
            case POLYGON:
                appendPolygonToCriteria(criteria, points);
                break;
            default:
                break;
        }
    }

    private static void appendBoxToCriteria(Criteria criteria, List<Point> points){
        if (points.size() != 2) {
            throw new IllegalArgumentException("2 points for box");
        }
        // The first point and the second point are passed as the box's two corners, in list order.
        Box box = new Box(points.get(0), points.get(1));
        criteria.and("u").within(box);
    }
    private static void appendPolygonToCriteria(Criteria criteria,  List<Point> points){
        if (points.size() < 3) {
            throw new IllegalArgumentException("At least 3 points for polygon");
        }
        // Three points are the minimum, because fewer cannot enclose an area.
        criteria.and("u").within(new Polygon(points));
    }
    private static void appendCenterToCriteria(Criteria criteria,  List<Point> points, double radius){
        if (points.size() != 1) {
            throw new IllegalArgumentException("1 points for center");
        }
        // Zero or negative radius is refused, so the circle always has an area.
        if (radius <= 0.0) {
            throw new IllegalArgumentException("radius");
        }
        // The radius is divided by 1000 and tagged as kilometres, so a radius of 2500 becomes a
        // 2.5 km circle.
        Circle circle = new Circle(points.get(0), new Distance(radius/1000, Metrics.KILOMETERS));
        criteria.and("u").within(circle);
    }
}
