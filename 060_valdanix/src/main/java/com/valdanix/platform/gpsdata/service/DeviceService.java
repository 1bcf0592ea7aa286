/*
 * Spring service that passes device create, update, delete and lookup calls straight to the device
 * repository, adding no checks or transformation of its own.
 */
package com.valdanix.platform.gpsdata.service;

import com.valdanix.platform.gpsdata.api.dto.Device;
import com.valdanix.platform.gpsdata.dao.api.IDeviceRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DeviceService {

    @Resource
    private IDeviceRepository repository;

    public void create(Device device) {
        repository.create(device);
    }

    /**
     * Only an id and a tenant code reach the repository here; no Device object is passed.
     */
    public void update(String id, String tenantCode) {
        repository.update(id, tenantCode);
    }

    public void delete(String id) {
        repository.delete(id);
    }

    public List<Device> find(String guid, String tenantCode) {
        return repository.find(guid, tenantCode);
    }
}
