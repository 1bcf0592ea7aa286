/*
 * Static checks that log an info message, tagged with the device code, when lookup data for a
 * device is missing. Each check only logs and returns nothing, so callers go on whatever the
 * result.
 */
package com.valdanix.platform.dsms.util;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验工具类
 *
 */
public class CheckUtil {

    /**
     * One logger shared by every check, so all messages come from the CheckUtil category.
     */
    private static Logger log = LoggerFactory.getLogger(CheckUtil.class);

    /**
     * 校验设备
     */
    public static void checkDevice(DeviceDssDto device, String deviceCode){
        // Only a null device is reported; any non-null device passes.
        if(device == null){
            log.info("设备编码:{}, 设备信息未找到", deviceCode);
        }
    }

    /**
     * 校验设备类型
     */
    public static void checkDeviceType(String deviceType, String deviceCode){
        // StringUtils.isEmpty counts both null and "" as missing, but a blank value such as " "
        // passes.
        if(StringUtils.isEmpty(deviceType)){
            log.info("设备编码:{}, 设备类型未找到", deviceCode);
        }
    }

    /**
     * 校验租户
     */
    public static void checkTenantId(String tenantId, String deviceCode){
        if(StringUtils.isEmpty(tenantId)){
            log.info("设备编码:{}, 所属租户未找到", deviceCode);
        }
    }

    /**
     * 校验设备的因子是否存在
     */
    public static void checkFactors(List<FactorDssDto> factors, List<String> factorCodes, String deviceCode){
        // Codes of the factors the device actually has, kept in list order so they can be looked
        // up below.
        List<String> factorCodeList = new ArrayList<>();
        for(FactorDssDto factor : factors){
            factorCodeList.add(factor.getFactorCode());
        }

        List<String> notFoundFactorCodes = new ArrayList<>();
        for(String factorCode : factorCodes){
            // List.contains scans the whole list, so the cost grows with requested codes times
            // device factors. For example, a request for "a" against device codes ["b","c"] is
            // reported. A code repeated in factorCodes is reported once per repeat.
            if(!factorCodeList.contains(factorCode)){
                notFoundFactorCodes.add(factorCode);
            }
        }

        // One log line per missing code; if every code is found, nothing is logged.
        for(String notFoundFactorCode : notFoundFactorCodes){
            log.info("设备编码:{}, 因子编码:{}未找到", deviceCode, notFoundFactorCode);
        }
    }

    /**
     * 校验因子汇总方式
     */
    public static void checkSummaryMode(String summaryMode, String deviceCode, String factorCode){
        // Same isEmpty rule as the other checks: null or "" is reported, a blank string is not.
        if(StringUtils.isEmpty(summaryMode)){
            log.info("设备编码:{}, 因子编码：{}, 因子汇总模式未找到", deviceCode, factorCode);
        }
    }

}
