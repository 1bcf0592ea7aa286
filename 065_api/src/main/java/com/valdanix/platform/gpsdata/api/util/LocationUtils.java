/*
 * Geometry helpers for GPS coordinates: two rough China bounding-box tests, bounding rectangles
 * for a circle or a polygon, and a ray-casting point-in-polygon test. Each rectangle holds its
 * minimum corner as the start point and its maximum corner as the end point. Coordinates are built
 * longitude first throughout.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.valdanix.platform.gpsdata.api.spherical.Coordinate;

import java.util.List;

/**
 * @Description 位置工具
 **/
public class LocationUtils {

    public static boolean inOfChina(double longitude, double latitude) {
        if (longitude >= 73 && longitude <= 136 && latitude >= 3 && latitude <= 54) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否在中国之外，粗略判断（具体国内经纬度范围见上方，但是为保障正常显示地图，经纬度做了兼容处理）
     */
    public static boolean outOfChina(double lng, double lat) {

        // Uses a wider box than inOfChina, so the two tests are not negations of each other.
        // Longitude 72.5 with latitude 30 fails inOfChina, yet outOfChina returns false.
        if (lng >= 72.004 && lng <= 137.8347)
            return lat < 0.8293 || lat > 55.8271;
        return true;
    }

    /**
     * 外接矩形
     */
    public static class Rectangle {
        /**
         * 小点
         */
        private Coordinate startPoint;
        /**
         * 大点
         */
        private Coordinate endPoint;

        public Rectangle(Coordinate startPoint, Coordinate endPoint) {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public Coordinate getStartPoint() {
            return startPoint;
        }

        public Coordinate getEndPoint() {
            return endPoint;
        }
    }

    /**
     * Public and mutable. Its value is added to every radius passed to calCircleOuterRectangle,
     * which widens each rectangle.
     */
    public static double CIRCLE_RADIUS_ADJUST = 1;

    /**
     * 功能描述: 计算圆形外矩形
     *
     * @param: [point, radius]
     * @return: com.valdanix.platform.gpsdata.api.util.LocationUtils.Rectangle
     */
    public static Rectangle calCircleOuterRectangle(Coordinate point, double radius) {
        // The radius is taken in the unit of the meridian circumference constant. A radius of 999
        // plus the adjustment of 1 gives 1000 / 40075695.27 * 360, about 0.00898 degrees of
        // latitude each way.
        radius += CIRCLE_RADIUS_ADJUST;
        //纬度范围，一条经线周长除以360是1度对应的纬度长度
        double diffLat = radius / 4.007569526959166E07 * 360;
        double minLat = point.getLatitude() - diffLat;
        double maxLat = point.getLatitude() + diffLat;

        //经度范围 = 2 * Asin（ Sin（r / D） / COS（Lat））
        double diffLon = calDiffLonDegree(radius, Math.toRadians(point.getLatitude()));
        double minLon = point.getLongitude() - diffLon;
        double maxLon = point.getLongitude() + diffLon;

        return new Rectangle(new Coordinate(minLon, minLat)/*左下点*/, new Coordinate(maxLon, maxLat)/*右上点*/);
    }

    /**
     * Evaluates 2·asin(sqrt(sin²(r/D) / cos²(lat))), where D is the diameter. At the equator this
     * matches the latitude span, about 0.00898 degrees for 1000. At latitude 60 the cosine of 0.5
     * doubles it to about 0.01797. Very near the poles the square-root term exceeds 1, and
     * Math.asin then returns NaN for both longitude bounds.
     */
    private static double calDiffLonDegree(double radius, double radLat) {

        //地球直径
        double earthDiameter = 1.275649E07;
        //弧度计算经度
        double radLonDelta1 = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(radius / earthDiameter), 2) / (Math.cos(radLat) * Math.cos(radLat))));
        return Math.abs(radLonDelta1) / Math.PI * 180;
    }

    /**
     * 功能描述: 计算多边形外矩形
     *
     * @param: [points]
     * @return: com.valdanix.platform.gpsdata.api.util.LocationUtils.Rectangle
     */
    public static Rectangle calPolygonOuterRectangle(List<Coordinate> points) {
        // The seeds of 360 and -360 lie outside valid coordinates, so the first point replaces
        // them. An empty list returns the seeds unchanged, with the start corner above the end
        // corner, and a null list throws NullPointerException.
        double minLon = 360;
        double minLat = 360;

        double maxLon = -360;
        double maxLat = -360;

        for (Coordinate point : points) {
            //计算经纬范围

            double lon = point.getLongitude();
            double lat = point.getLatitude();

            minLon = Math.min(minLon, lon);
            minLat = Math.min(minLat, lat);

            maxLon = Math.max(maxLon, lon);
            maxLat = Math.max(maxLat, lat);
        }
        return new Rectangle(new Coordinate(minLon, minLat)/*左下点*/, new Coordinate(maxLon, maxLat)/*右上点*/);
    }

    /**
     * 功能描述: 射线法判断点在多边形内
     *
     * @param: [point, points]
     * @return: boolean
     */
    public static boolean isInPolygon(Coordinate point, List<Coordinate> points) {
        //小于3个顶点不构成面
        if (points == null || points.size() < 3) {
            return false;
        }
        //是否为闭合图形
        boolean isCircle = false;
        Coordinate first = points.get(0);
        Coordinate last = points.get(points.size() - 1);
        // The vertex and closure checks rely on Coordinate.equals. A ring whose last point repeats
        // the first is treated as closed, needs at least four points, and has its duplicate last
        // point skipped in the loop below.
        if (first.equals(last)) {
            isCircle = true;
        }

        //闭合图形却小于4个顶点不构成面
        if (isCircle && points.size() < 4) {
            return false;
        }

        //交点数
        int count = 0;

        for (int i = 0; i < points.size(); i++) {

            //闭合图形的最后一个点与第一个点重复，不再处理
            if (isCircle && i == points.size() - 1) {
                break;
            }

            //判断点是否为多边形的某个顶点
            Coordinate p1 = points.get(i);
            if (p1.equals(point)) {
                //如果是某个顶点
                return true;
            }

            //邻近的点
            Coordinate p2 = null;
            if (i == points.size() - 1) {
                p2 = points.get(0);
            } else {
                p2 = points.get(i + 1);
            }

            //边平行于X轴时，判断点是否在边上
            if (Double.compare(p1.getLatitude(), p2.getLatitude()) == 0) {
                if (Double.compare(point.getLatitude(), p2.getLatitude()) == 0) {
                    // On a horizontal edge at the point's latitude, the product of the two compare
                    // results is zero or negative only when the point's longitude lies between the
                    // edge ends, inclusive.
                    if (Double.compare(point.getLongitude(), p1.getLongitude())
                            * Double.compare(point.getLongitude(), p2.getLongitude()) <= 0) {
                        return true;
                    }
                }
            }

            //判断点的纬度是否在边的纬度范围内（左闭右开）
            if ((point.getLatitude() >= p1.getLatitude() && point.getLatitude() < p2.getLatitude())
                    || (point.getLatitude() >= p2.getLatitude() && point.getLatitude() < p1.getLatitude())) {

                //排除平行于X轴的边
                double minus = Math.abs(p1.getLatitude() - p2.getLatitude());
                // The half-open latitude range above counts a vertex shared by two edges only
                // once. Skipping horizontal edges here keeps the denominator below non-zero.
                if (minus > 0) {
                    //射线与边交点的经度
                    double tarLong = p1.getLongitude() - ((p1.getLongitude() - p2.getLongitude())
                            * (p1.getLatitude() - point.getLatitude())) / (p1.getLatitude() - p2.getLatitude());
                    // Counts crossings of a ray running toward smaller longitude. For the square
                    // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edges at longitude
                    // 0 and 10 span latitude 5. Of those, only 0 lies left of 5, so the count is 1
                    // and the point is inside.
                    if (tarLong < point.getLongitude()) {
                        //交点在点左侧
                        count++;
                    }
                }
            }
        }

        //交点数为奇数则在多边形内
        return count % 2 != 0;
    }
}
