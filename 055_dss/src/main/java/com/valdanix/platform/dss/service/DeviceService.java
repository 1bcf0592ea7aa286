/*
 * Contract for device metadata looked up by device code: its type, tenant and factor list, the
 * code/raw-code mappings in both directions, and one factor's data type.
 */
package com.valdanix.platform.dss.service;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.List;
import java.util.Map;

public interface DeviceService {

    DeviceDssDto getDevice(String deviceCode);

    String getDeviceType(String deviceCode);

    String getTenantId(String deviceCode);

    List<FactorDssDto> getFactorsByDevice(String deviceCode);

    Map<String, String> getCodeAndRawCodeMap(String deviceCode);

    Map<String, String> getRawCodeAndCodeMap(String deviceCode);

    String getFactorDataType(String deviceCode, String factorCode);
}
