/*
 * Spring service that gives every device the same one-element list of factor codes.
 */
package com.valdanix.platform.dsms.service.impl;

import com.valdanix.platform.dsms.service.DeviceFactorService;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DeviceFactorServiceImpl implements DeviceFactorService {

    @Override
    public List<String> getFactorsByDeviceId(String deviceId) {
        // deviceId is not read; the list from Arrays.asList is fixed-size, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList("A0215C2");
    }
}
