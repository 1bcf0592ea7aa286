/*
 * Adds converted coordinates to RUN points: the WGS84 longitude and latitude are converted into
 * the coordinate type of every MapType and stored as JSON on the point. Other points pass through,
 * and the status stays as it was.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.spherical.MapType;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 纠偏处理
 *
 *
 */
public class DeflectionHandler implements DataProcessor<GpsDataProxy, GpsDataProxy> {

    @Override
    public GpsDataProxy process(GpsDataProxy data) {
        if (!GpsDataProxy.GpsDataProxyStatus.RUN.equals(data.getStatus())) {
            return data;
        }

        Coordinate coordinate = new Coordinate(data.getGpsFullData().getLongitude(), data.getGpsFullData().getLatitude()); // todo 纠偏模块能当作单例用吗？

        // Maps each MapType key to "lng,lat" text, giving JSON such as {"key":"lng,lat"}; two
        // MapType values sharing a key would make toMap throw IllegalStateException.
        Map<String, String> serializedCoordinates = Arrays.stream(MapType.values())
                .collect(Collectors.toMap(MapType::key,
                        type -> flatCoordinate(
                                type.coordinateType()
                                        .from(coordinate, CoordinateType.WGS84)
                        )));

        // 生成 JSON
        String json = JSON.toJSONString(serializedCoordinates);

        // 设置纠偏完成的经纬度
        data.getGpsFullData().setLngLatDoneJson(json);

        // todo 考虑在父类中修改数据状态

        return data;
    }

    private String flatCoordinate(Coordinate coordinate) {
        return coordinate.getLongitude() + "," + coordinate.getLatitude();
    }
}
