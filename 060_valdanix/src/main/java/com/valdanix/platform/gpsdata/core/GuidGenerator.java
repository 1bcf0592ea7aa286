/*
 * Builds a device identity string from a message, with enumOf choosing the strategy by name. BB809
 * joins source device type, source device id and the vehicleNumber parameter with underscores, so
 * type "T", id "9" and vehicle "V1" give "T_9_V1". COMMON joins type and id with no separator,
 * giving "T9".
 */
package com.valdanix.platform.gpsdata.core;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.IMsg;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum GuidGenerator {
    BB809 {
        final String VEHICLE_NUMBER = "vehicleNumber";
        final String GUID_SEPARATOR = "_";
        @Override
        public String generator(IMsg msg) {
            String vehicleNo = (String) msg.getParams().get(VEHICLE_NUMBER);
            if (StringUtils.isEmpty(vehicleNo)) {
                logger.warn("Vehicle no is empty, for message: {}", JSON.toJSONString(msg));
                // When there is no vehicle number, no identity is built: the caller receives null
                // and the message is logged as JSON.
                return null;
            }
            String sourceDeviceType = msg.getSourceDeviceType();
            String sourceDeviceId = msg.getSourceDeviceId();
            return sourceDeviceType.concat(GUID_SEPARATOR).concat(sourceDeviceId).concat(GUID_SEPARATOR).concat(vehicleNo);
        }
    },
    COMMON {
        @Override
        public String generator(IMsg msg) {
            return msg.getSourceDeviceType() + msg.getSourceDeviceId();
        }
    };

    static final Logger logger = LoggerFactory.getLogger(GuidGenerator.class);

    public abstract String generator(IMsg msg);

    public static GuidGenerator enumOf(String name) {
        // Only the exact name "BB809" selects BB809; any other name, null included, falls back to
        // COMMON.
        if (Objects.equals(name, BB809.name())) {
            return BB809;
        }
        return COMMON;
    }
}
