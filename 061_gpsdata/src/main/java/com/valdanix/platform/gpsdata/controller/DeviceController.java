/*
 * Exposes device create, update, delete and find as POST endpoints under /gpsdata/device and hands
 * every call directly to DeviceService.
 */
package com.valdanix.platform.gpsdata.controller;

import com.valdanix.platform.gpsdata.api.dto.Device;
import com.valdanix.platform.gpsdata.service.DeviceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gpsdata/device")
public class DeviceController {
    @Resource
    private DeviceService service;

    /**
     * The Device object is bound from form or query parameters, not from a JSON body, and the
     * write endpoints return no body.
     */
    @PostMapping("/create")
    public void create(Device device) {
        service.create(device);
    }

    @PostMapping("/update")
    public void update(String id, String tenantCode) {
        service.update(id, tenantCode);
    }

    @PostMapping("/delete")
    public void delete(String id) {
        service.delete(id);
    }

    @PostMapping("/find")
    public List<Device> find(String guid, String tenantCode) {
        return service.find(guid, tenantCode);
    }
}
