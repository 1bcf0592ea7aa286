/*
 * Validation helpers that only log at info level when something looked up for a device code is
 * missing: the device, its type, its tenant, requested factor codes or a factor's data type. None
 * of them throws or returns a result, so callers carry on whatever the outcome. The device code is
 * passed in only to tag each log line.
 */
package com.valdanix.platform.dss.util;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckUtil {

    private static Logger log = LoggerFactory.getLogger(CheckUtil.class);

    public static void checkDevice(DeviceDssDto device, String deviceCode) {
        if (device == null){
            log.info("设备编码:{}, 设备信息未找到", deviceCode);
        }
    }

    public static void checkDeviceType(String deviceType, String deviceCode) {
        // StringUtils.isEmpty counts null and "" as missing, but a blank string such as " "
        // passes.
        if (StringUtils.isEmpty(deviceType)){
            log.info("设备编码:{}, 设备类型未找到", deviceCode);
        }
    }

    public static void checkTenantId(String tenantId, String deviceCode) {
        if (StringUtils.isEmpty(tenantId)){
            log.info("设备编码:{}, 所属租户未找到", deviceCode);
        }
    }

    /**
     * Both lists must be non-null, or the loops throw NullPointerException.
     */
    public static void checkFactors(List<FactorDssDto> factors, List<String> factorCodes, String deviceCode) {
        List<String> factorCodeList = new ArrayList<>();
        for (FactorDssDto factor : factors) {
            factorCodeList.add(factor.getFactorCode());
        }
        List<String> notFoundFactorCodes = new ArrayList<>();
        for (String factorCode : factorCodes) {
            // Duplicates in factorCodes are each reported: with factor codes A and B present, a
            // request for A, C, C logs C twice.
            if (!factorCodeList.contains(factorCode)){
                notFoundFactorCodes.add(factorCode);
            }
        }
        for (String notFoundFactorCode : notFoundFactorCodes) {
            log.info("设备编码:{}, 因子编码:{}未找到", deviceCode, notFoundFactorCode);
        }
    }

    public static void checkFactorDataType(String factorDataType, String deviceCode, String factorCode) {
        if (StringUtils.isEmpty(factorDataType)){
            log.info("设备编码:{}, 因子编码：{}，因子数据类型未找到", deviceCode, factorCode);
        }
    }
}
