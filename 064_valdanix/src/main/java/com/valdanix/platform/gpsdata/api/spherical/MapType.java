package com.valdanix.platform.gpsdata.api.spherical;

/**
 * 地图类型。
 *
 * <p>类型的含义与对应及其地图的地图坐标系如下：</p>
 *
 * <ul>
 *     <li>
 *         <b>aMap</b>
 *         :
 *         高德地图。高德地图使用 <b>火星坐标系</b>。
 *     </li>
 *     <li>
 *         <b>bMap</b>
 *         :
 *         百度地图。百度地图使用 <b>百度坐标系</b>。
 *     </li>
 *
 * </ul>
 */
public enum MapType {
    /**
     * 百度地图。
     */
    BAIDU {
        @Override
        public String key() {
            // bMap and aMap are the keys stored in lngLatDoneJson. getCoordinateByJson looks
            // entries up by them, so renaming one stops stored entries from being read.
            return "bMap";
        }

        @Override
        public String description() {
            return "百度";
        }

        @Override
        public CoordinateType coordinateType() {
            return CoordinateType.BD_09;
        }
    },
    /**
     * 高德地图。
     */
    GAODE {
        @Override
        public String key() {
            return "aMap";
        }

        @Override
        public String description() {
            return "高德";
        }

        @Override
        public CoordinateType coordinateType() {
            return CoordinateType.GCJ_02;
        }
    };

    /**
     * 获取该地图类型所用到的标记。将用于组织 lngLatDoneJson 等。
     *
     * @return 地图类型的标记。
     */
    public abstract String key();

    /**
     * 获取该地图类型所用到的描述。
     *
     * @return 地图类型的描述。
     */
    public abstract String description();

    /**
     * 获取该地图类型所包含的坐标系类型。
     *
     * @return 地图类型所对应的坐标系类型。
     */
    public abstract CoordinateType coordinateType();

    /**
     * 通过 {@link CoordinateType} 类型信息获取对应的 key 值信息。
     *
     * @param coordinateType {@link CoordinateType} 类型实例。
     * @return {@link CoordinateType} 对应的 key 值信息。如果没有对应的地图类型，则返回 {@code null}。
     */
    public static String getKeyByCoordinateType(CoordinateType coordinateType) {
        // Returns the first match in declaration order. WGS84, GCJ_02_K and null match no constant
        // and give null.
        for (MapType mapType : MapType.values()) {
            if (mapType.coordinateType().equals(coordinateType)) {
                return mapType.key();
            }
        }

        return null;
    }
}
