/*
 * Adds a geo within condition on field u to a caller's Criteria as a box, circle or polygon chosen
 * by SphericalType, after checking how many points that shape needs. Any other type leaves the
 * criteria unchanged, and radius is read only for the circle.
 */
package com.valdanix.platform.gpsdata.util;

import com.valdanix.platform.gpsdata.api.constant.SphericalType;

import java.util.List;

import org.springframework.data.geo.Box;
import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.geo.Polygon;
import org.springframework.data.mongodb.core.query.Criteria;

public class SphericalMongoUtil {

    public static void appendToCriteria(SphericalType type, Criteria criteria, List<Point> points, double radius) {
        switch (type) {
        case BOX:
            appendBoxToCriteria(criteria, points, radius);
            break;
        case CENTER:
            appendCenterToCriteria(criteria, points, radius);
            break;
        case POLYGON:
            appendPolygonToCriteria(criteria, points, radius);
            break;
        default:
            break;
        }
    }

    /**
     * 只接受两个点
     * @param criteria
     * @param points
     * @param radius
     */
    private static void appendBoxToCriteria(Criteria criteria, List<Point> points, double radius) {
        if (points.size() != 2) {
            throw new IllegalArgumentException("2 points for box");
        }
        // The two points become the box's first and second corners in list order.
        Box box = new Box(points.get(0), points.get(1));
        // and("u") extends the chain of the criteria passed in, so the condition reaches the
        // caller even though the returned object is not kept.
        criteria.and("u").within(box);
    }

    /**
     * 至少三个点
     * @param criteria
     * @param points
     * @param radiusInKm
     */
    private static void appendPolygonToCriteria(Criteria criteria, List<Point> points, double radiusInKm) {
        if (points.size() < 3) {
            throw new IllegalArgumentException("At least 3 points for polygon");
        }
        criteria.and("u").within(new Polygon(points));
    }

    /**
     * radius(长度 m)
     * @param criteria
     * @param points
     * @param radius
     */
    private static void appendCenterToCriteria(Criteria criteria, List<Point> points, double radius) {
        if (points.size() != 1) {
            throw new IllegalArgumentException("1 points for center");
        }
        if (radius <= 0) {
            throw new IllegalArgumentException("radius");
        }
        // radius arrives in meters and is converted to kilometers for the Distance, so 500 gives a
        // circle of 0.5 km.
        Circle circle = new Circle(points.get(0), new Distance(radius / 1000, Metrics.KILOMETERS));
        criteria.and("u").within(circle);
    }
}
