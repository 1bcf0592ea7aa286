/*
 * Converts coordinates between the BD-09, GCJ-02 and WGS84 systems, measures spherical distance,
 * and stores per-map coordinates as JSON. Each constant overrides only the operations it supports;
 * any other call reaches a base method that throws AbstractMethodError. GCJ_02_K, for example,
 * supplies only key and description. Conversions between BD-09 and WGS84 pass through GCJ-02 in
 * both directions. from(source, type) calls the source type's method for the target system, and
 * each result keeps the source's tolerance.
 */
package com.valdanix.platform.gpsdata.api.spherical;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 坐标系类型。共有四种类型：
 *
 * <ul>
 * <li>{@link #BD_09 BD_09}：百度坐标系 BD-09。</li>
 * <li>{@link #GCJ_02 GCJ_02}：火星坐标系 GCJ-02。</li>
 * <li>{@link #GCJ_02_K GCJ_02_K}：火星坐标系 GCJ-02-K；该坐标系不支持转换，需要和地形数据组合使用。</li>
 * <li>{@link #WGS84 WGS84}：WGS84 坐标系。</li>
 * </ul>
 */
public enum CoordinateType {

    /**
     * <pre>{@code
     * "百度坐标系"（BD09）
     * }</pre>
     */
    BD_09 {
        @Override
        public String key() {
            return "bd09";
        }

        @Override
        public String description() {
            return "百度坐标（BD-09）";
        }

        @Override
        public Coordinate toBd09(Coordinate source) {
            return source;
        }

        // Removes the 0.0065/0.006 offsets first, then subtracts the radius and angle
        // perturbations that GCJ_02.toBd09 adds. The perturbations are evaluated at the shifted
        // values rather than the original ones, so the round trip is close but not exact.
        @Override
        public Coordinate toGcj02(Coordinate source) {
            // 采样点 X 坐标与圆心 X 坐标差值
            double x = source.getLongitude() - 0.0065;
            // 采样点 Y 坐标与圆心 Y 坐标差值
            double y = source.getLatitude() - 0.006;
            // 获取修正后的 √(X^2 + Y^2)
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            // 获取 θ
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            // 计算得出火星坐标
            double ggLongitude = z * Math.cos(theta);
            double ggLatitude = z * Math.sin(theta);

            return new Coordinate(ggLongitude, ggLatitude, source.getTolerance());
        }

        @Override
        public Coordinate toWgs84(Coordinate source) {
            // There is no direct BD-09 to WGS84 formula, so the point is first taken to GCJ-02 and
            // then to WGS84.
            Coordinate gcj02Coordinate = BD_09.toGcj02(source);
            return GCJ_02.toWgs84(gcj02Coordinate);
        }

        @Override
        public Coordinate from(Coordinate source, CoordinateType type) {
            // Dispatch is inverted: BD_09.from(c, WGS84) runs WGS84.toBd09(c).
            return type.toBd09(source);
        }
    },

    /**
     * <pre>{@code
     * "火星坐标系"
     * GCJ-02: 国家测绘局制订的地理信息系统的坐标系统。
     * }</pre>
     */
    GCJ_02 {
        @Override
        public String key() {
            return "gcj02";
        }

        @Override
        public String description() {
            return "火星坐标";
        }

        @Override
        public Coordinate toWgs84(Coordinate source) {
            // Approximates the inverse with one step. The GCJ-02 point is treated as if it were
            // WGS84 and pushed forward, and the shift this produces is subtracted from the source.
            // Outside the China bounding box the forward step returns its input, so both deltas
            // are 0 and the values come back unchanged.
            Coordinate adjusted = WGS84.toGcj02(source);

            double latitudeDelta = adjusted.getLatitude() - source.getLatitude();
            double longitudeDelta = adjusted.getLongitude() - source.getLongitude();

            return new Coordinate(source.getLongitude() - longitudeDelta, source.getLatitude() - latitudeDelta, source.getTolerance());
        }

        @Override
        public Coordinate toBd09(Coordinate source) {
            double x = source.getLongitude();
            double y = source.getLatitude();
            // 获取修正后的 √(X^2 + Y^2)
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
            // 获取 θ
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
            // 计算得出百度坐标
            double ggLongitude = z * Math.cos(theta) + 0.0065;
            double ggLatitude = z * Math.sin(theta) + 0.006;
            return new Coordinate(ggLongitude, ggLatitude, source.getTolerance());
        }

        @Override
        public Coordinate toGcj02(Coordinate source) {
            return source;
        }

        @Override
        public Coordinate from(Coordinate source, CoordinateType type) {
            return type.toGcj02(source);
        }
    },

    /**
     * <pre>{@code
     * "火星坐标系-K 码"
     * GCJ-02-K: 国家测绘局制订的地理信息系统的坐标系统。
     * 该坐标系不支持转换，需要和地形数据组合使用。
     * }</pre>
     */
    GCJ_02_K {
        @Override
        public String key() {
            return "GCJ-02-K";
        }

        @Override
        public String description() {
            return "火星坐标（转为K码）";
        }
    },

    /**
     * <pre>{@code
     * "GPS 坐标系"
     * WGS84: 为一种大地坐标系，也是全球定位系统 (GPS), 使用的坐标系。
     * }</pre>
     */
    WGS84 {

        // Used only by distance; it has the same value as SphericalConstants.WGS84_RADIUS.
        public static final double WGS84_RADIUS = 6378137.0;

        // Builds a polynomial plus sine series in x and y, which are the longitude and latitude
        // minus 105 and 35. toGcj02 treats the result as a longitude shift in metres.
        private double longitude(Coordinate coordinate) {
            double ret;

            double x = coordinate.getLongitude() - 105;
            double y = coordinate.getLatitude() - 35;

            ret = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
            ret += (20 * Math.sin(6 * x * PI) + 20 * Math.sin(2 * x * PI)) * 2 / 3;

            ret += (20 * Math.sin(x * PI) + 40 * Math.sin(x / 3 * PI)) * 2 / 3;
            ret += (150 * Math.sin(x / 12 * PI) + 300 * Math.sin(x / 30 * PI)) * 2 / 3;

            return ret;
        }

        // Latitude counterpart of longitude(), with different coefficients and with the y terms
        // driving the last two sine groups.
        private double latitude(Coordinate coordinate) {
            double ret;
            double x = coordinate.getLongitude() - 105.0;
            double y = coordinate.getLatitude() - 35.0;

            ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
            ret += (20 * Math.sin(6 * x * PI) + 20 * Math.sin(2 * x * PI)) * 2 / 3;

            ret += (20 * Math.sin(y * PI) + 40 * Math.sin(y / 3 * PI)) * 2 / 3;
            ret += (160 * Math.sin(y / 12 * PI) + 320 * Math.sin(y * PI / 30)) * 2 / 3;

            return ret;
        }

        @Override
        public String key() {
            return "wgs84";
        }

        @Override
        public String description() {
            return "WGS84";
        }

        @Override
        public Coordinate toGcj02(Coordinate source) {
            // Points outside the bounding box are returned as the same instance, unshifted.
            if (outOfChina(source)) {
                return source;
            }

            double x = longitude(source);
            double y = latitude(source);
            double radLat = Math.toRadians(source.getLatitude());
            double magic = Math.sin(radLat);
            // magic is 1 - e²·sin²φ. The meridian radius R(1-e²)/magic^1.5 and the prime-vertical
            // radius R/√magic are built from it to turn metre shifts into degrees.
            magic = 1 - EE * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // 计算纬度差值
            y = (y * 180.0) / (((EARTH_RADIUS * (1 - EE)) / (magic * sqrtMagic)) * PI);
            // 计算经度差值
            x = (x * 180.0) / ((EARTH_RADIUS / sqrtMagic * Math.cos(radLat)) * PI);

            return new Coordinate(x + source.getLongitude(), y + source.getLatitude(), source.getTolerance());
        }

        @Override
        public Coordinate toBd09(Coordinate source) {
            Coordinate gcj02 = WGS84.toGcj02(source);
            return GCJ_02.toBd09(gcj02);
        }

        @Override
        public Coordinate toWgs84(Coordinate source) {
            return source;
        }

        @Override
        public Coordinate from(Coordinate source, CoordinateType type) {
            return type.toWgs84(source);
        }

        @Override
        public double distance(Coordinate a, Coordinate b) {
            // WGS84 is the only constant that overrides distance. The central angle is scaled by
            // the WGS84 radius and truncated to whole metres. For example, 1° of latitude gives
            // 0.0174533 rad × 6378137 = 111319.49, which becomes 111319.0.
            double distance = WGS84_RADIUS * angle(a, b);
            return StrictMath.abs(adjustMeter(distance));
        }
    };

    /**
     * 定义中国经度范围。
     */
    final static Range<Double> LONGITUDE_RANGE = Range.closed(72.004, 137.8347);
    /**
     * 定义中国纬度范围。
     */
    final static Range<Double> LATITUDE_RANGE = Range.closed(0.8293, 55.8271);

    /**
     * 圆周率
     */
    final static double PI = 3.14159265358979324;
    /**
     * 地球长半轴。单位：米
     */
    final static double EARTH_RADIUS = 6378245.0;
    /**
     * 第一偏心率平方。
     */
    final static double EE = 0.00669342162296594323;
    /**
     * π*3000.0/180.0
     */
    final static double X_PI = PI * 3000.0 / 180.0;

    /**
     * {@code ","}。
     */
    final static String SPLIT = ",";

    /**
     * 判断当前设备是否在中国之外。
     *
     * <p>
     * 判断即根据经纬度判断。如果在中国境内，则必然属于 经度范围：{@code 72.004 <= 经度 <= 137.8347}
     * 、纬度范围：{@code 0.8293 <= 纬度 <= 55.8271}。如果位于以上范围之外，则必然不在中国境内。
     * </p>
     *
     * @param coordinate 当前设备坐标。
     * @return 如果当前设备在中国境外，则返回 {@code true}，否则，返回 {@code false}。
     */
    static boolean outOfChina(Coordinate coordinate) {
        double longitude = coordinate.getLongitude();
        double latitude = coordinate.getLatitude();
        // Both ranges are closed, so a boundary value such as longitude 72.004 counts as inside.
        // Latitude is read only when the longitude is in range.
        boolean longitudeCheck = LONGITUDE_RANGE.contains(longitude);
        if (!longitudeCheck) {
            return true;
        } else {
            boolean latitudeCheck = LATITUDE_RANGE.contains(latitude);
            return !latitudeCheck;
        }
    }

    /**
     * 保留整数位进行合理的米数转换。
     *
     * @param meter 用于精确处理的有精度的米数。
     * @return 经过处理得出的无精度的米数。
     */
    static double adjustMeter(double meter) {
        // The cast to long truncates toward zero, and the ×10 then /10.0 returns that integer as a
        // double. For example, 1234.97 becomes 1234.0 and -5.7 becomes -5.0.
        return (long) meter * 10L / 10.0;
    }

    /**
     * 获取当前坐标系的标志。
     *
     * @return 坐标系的标志。
     */
    public abstract String key();

    /**
     * 获取当前坐标系的描述。
     *
     * @return 坐标系的描述。
     */
    public abstract String description();

    /**
     * 向 {@link #BD_09 百度坐标系 BD-09} 转换。
     *
     * @param source 源坐标。
     * @return 百度坐标系 BD-09。
     */
    public Coordinate toBd09(Coordinate source) {
        // Reached only by constants that do not override this method. No constant overrides
        // toGcj02k, so that method throws for every constant.
        throw new AbstractMethodError();
    }

    /**
     * 向 {@link #GCJ_02 火星坐标系 GCJ-02} 转换。
     *
     * @param source 源坐标。
     * @return 火星坐标系 GCJ-02。
     */
    public Coordinate toGcj02(Coordinate source) {
        throw new AbstractMethodError();
    }

    /**
     * 向 {@link #GCJ_02_K 火星坐标系 GCJ_02_K} 转换。
     *
     * @param source 源坐标。
     * @return 火星坐标系 GCJ_02_K。
     */
    public Coordinate toGcj02k(Coordinate source) {
        throw new AbstractMethodError();
    }

    /**
     * 向 {@link #WGS84 WGS84 坐标系} 转换。
     *
     * @param source 源坐标。
     * @return WGS84 坐标系。
     */
    public Coordinate toWgs84(Coordinate source) {
        throw new AbstractMethodError();
    }

    /**
     * 计算两个坐标之间的距离。
     *
     * @param a 源坐标。
     * @param b 目标坐标。
     * @return 两个坐标之间的距离。
     */
    public double distance(Coordinate a, Coordinate b) {
        throw new AbstractMethodError();
    }

    /**
     * 计算两点间的球面中心角（弧度）。
     *
     * @param a 源坐标。
     * @param b 目标坐标。
     * @return 球面中心角。
     */
    public double angle(Coordinate a, Coordinate b) {
        double la1 = a.getLatitude();
        double la2 = b.getLatitude();
        double lo1 = a.getLongitude();
        double lo2 = b.getLongitude();

        // An exact match returns 0 without evaluating the formula. Points that differ only within
        // tolerance still go through the formula.
        if (lo1 == lo2 && la1 == la2) {
            return 0D;
        }

        double radLat1 = Math.toRadians(la1);
        double radLat2 = Math.toRadians(la2);
        double a1 = radLat1 - radLat2;
        double b1 = Math.toRadians(lo1) - Math.toRadians(lo2);
        // This is the haversine form of the central angle, in radians. With equal longitudes, b1
        // is 0 and the expression reduces to |a1|, the latitude difference.
        return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a1 / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b1 / 2), 2)));
    }


    /**
     * 将某个坐标系下的源坐标转换为当前坐标系下的坐标。
     *
     * @param source 源坐标。
     * @param type   源坐标所属的坐标系类型。
     * @return 当前坐标系下的经度、纬度。
     */
    public Coordinate from(Coordinate source, CoordinateType type) {
        throw new AbstractMethodError();
    }

    /**
     * 将两个经纬度处理成为 'aaa,bbb' 格式。
     *
     * @param coordinate 原始的经纬度。
     * @return 扁平化之后的经纬度。
     */
    public static String flatCoordinate(Coordinate coordinate) {
        // Uses Double's string form, so (116.4, 39.9) becomes "116.4,39.9".
        return coordinate.getLongitude() + SPLIT + coordinate.getLatitude();
    }

    /**
     * 将 'aaa,bbb' 格式的经纬度还原成为 {@link Coordinate} 对象。
     *
     * @param flatCoordinate 原始的扁平化经纬度。
     * @return 还原后的 {@link Coordinate} 对象。
     */
    public static Coordinate restoreCoordinate(String flatCoordinate) {
        // split drops trailing empty parts, so "116.4," yields one item and the method returns
        // null. A non-numeric part throws NumberFormatException. The restored Coordinate gets the
        // default tolerance.
        String[] items = flatCoordinate.split(SPLIT);
        if (items == null || items.length != 2) {
            return null;
        }

        return new Coordinate(Double.valueOf(items[0]), Double.valueOf(items[1]));
    }

    /**
     * 将带有经纬度的 json 串转换成为一个 {@link Map} 类实例并返回。
     *
     * @param lngLatDoneJson 原始的 json 串。
     * @return 转换后的 {@link Map} 对象，其中 Key 为 地图类型，即 {@link MapType#key()} 方法返回值；Value 为经纬度信息。
     */
    public static Map<String, Coordinate> getCoordinateByJson(String lngLatDoneJson) {
        // Only keys equal to a MapType key ("bMap" or "aMap") are read, and any other entries are
        // ignored. A missing key or a value that does not split into exactly two parts is skipped
        // rather than failing the whole map.
        Map<String, String> mapJson = JSON.parseObject(lngLatDoneJson, new TypeReference<Map<String, String>>() {
        }, new Feature[0]);
        if (mapJson == null) {
            return new HashMap<>();
        }

        Map<String, Coordinate> coordinateMap = new HashMap<>(MapType.values().length);
        for (MapType mapType : MapType.values()) {
            String key = mapType.key();
            String flatCoordinate = mapJson.get(key);
            if (flatCoordinate == null) {
                continue;
            }

            Coordinate coordinate = restoreCoordinate(flatCoordinate);
            if (coordinate == null) {
                continue;
            }
            coordinateMap.put(key, coordinate);
        }
        return coordinateMap;
    }

    /**
     * 将一个 {@link Map} 类型的经纬度对应信息转化成一个 json 串。
     *
     * @param coordinateMap 原始的
     * @return 生成的 json 串。
     */
    public static String getJsonString(Map<String, Coordinate> coordinateMap) {
        // The inverse of getCoordinateByJson: {aMap → (116.4, 39.9)} becomes
        // {"aMap":"116.4,39.9"}. Keys are copied as given, with no check against MapType.
        Map<String, String> map = new HashMap<>(coordinateMap.size());
        for (String key : coordinateMap.keySet()) {
            map.put(key, flatCoordinate(coordinateMap.get(key)));
        }
        return JSON.toJSONString(map);
    }

    /**
     * 转换坐标为 wgs84 经纬度坐标.
     *
     * @param mapType   当前坐标对应的坐标系类型名称，即 {@link CoordinateType} 的枚举名
     * @param locations 经纬度坐标地址，需要是偶数个.
     * @return
     */
    public static List<Coordinate> convertToWgs84Coordinate(String mapType, double[] locations) {
        // Values are read as pairs, so an odd length cannot form whole points. An empty array
        // passes this check and yields an empty list.
        if (locations.length % 2 != 0) {
            throw new IllegalArgumentException("Locations should be an even array");
        }

        // mapType must be an enum constant name such as "BD_09", not a key such as "bd09".
        // Otherwise valueOf throws IllegalArgumentException. GCJ_02_K passes this lookup but then
        // throws AbstractMethodError in toWgs84.
        CoordinateType coordinateType = CoordinateType.valueOf(mapType);

        List<Coordinate> points = new ArrayList<>(locations.length / 2);

        for (int i = 0; i < locations.length; i += 2) {
            double lon = locations[i];
            double lng = locations[i + 1];
            // The first element of each pair becomes the longitude and the second the latitude.
            // For example, [116.4, 39.9, 116.5, 40.0] yields two points.
            Coordinate point = new Coordinate(lon, lng);
            Coordinate wgs84Coordinate = coordinateType.toWgs84(point);
            points.add(wgs84Coordinate);
        }

        return points;
    }
}
