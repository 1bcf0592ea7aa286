/*
 * Manages the parameter-setting status record for each device through SettingStatusRepository. add
 * inserts or overwrites the record that the controller builds when parameters are sent.
 * findByDevice returns that record as a DTO, and update marks it as set. Every lookup goes through
 * the single-result finder, so these methods depend on add reusing an existing row's id for the
 * same device.
 */
package com.valdanix.platform.iot.service;

import com.valdanix.platform.iot.constant.Status;
import com.valdanix.platform.iot.dto.SettingStatusDto;
import com.valdanix.platform.iot.model.SettingStatusModel;
import com.valdanix.platform.iot.repository.SettingStatusRepository;
import com.valdanix.platform.iot.util.ConvertUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SettingStatusService {
    @Autowired
    private SettingStatusRepository settingStatusRepository;

    /**
     * Returns the id of the saved row, whether it was new or overwritten.
     */
    public Long add(SettingStatusDto settingStatusDto) {
        SettingStatusModel settingStatusExisted
                = settingStatusRepository.findByDeviceTypeAndDeviceId(settingStatusDto.getDeviceType(), settingStatusDto.getDeviceId());
        if (settingStatusExisted != null) {
            // Reusing the stored id makes save merge into the existing row; without it a second
            // row would be inserted and later single-result lookups for that device would fail.
            settingStatusDto.setId(settingStatusExisted.getId());
        }

        // The DTO is converted into a fresh model through ConvertUtil.modelMap, and the saved
        // entity returned by save supplies the id.
        settingStatusExisted = settingStatusRepository.save(ConvertUtil.modelMap(settingStatusDto, SettingStatusModel::new));
        return settingStatusExisted.getId();
    }

    public SettingStatusDto findByDevice(String deviceType, String deviceId) {
        SettingStatusModel settingStatus = settingStatusRepository.findByDeviceTypeAndDeviceId(deviceType, deviceId);
        if (settingStatus != null) {
            return ConvertUtil.modelMap(settingStatus, SettingStatusDto::new);
        }
        // Null means no record exists; the controller passes it on as a successful Result.
        return null;
    }

    public String update(String deviceType, String deviceId) {
        SettingStatusModel settingStatus = settingStatusRepository.findByDeviceTypeAndDeviceId(deviceType, deviceId);
        if (settingStatus == null) {
            // A missing record is reported as a message string, not as an exception.
            return "指定设备参数状态不存在";
        }

        // Only the status changes; the params and occur time stay as add last wrote them.
        settingStatus.setStatus(Status.SET);
        settingStatusRepository.save(settingStatus);
        return "更新指定设备参数状态成功";
    }
}
