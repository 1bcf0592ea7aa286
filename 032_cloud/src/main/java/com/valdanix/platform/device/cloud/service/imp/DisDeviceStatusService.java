/*
 * Forwards device-status paging, listing, lookup, save, update and delete calls to a remote Feign
 * client, passing each reply through DtoUtil.convertDis before returning it. The injected client
 * is its only state, so the methods can be called in any order.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.util.DtoUtil;
import com.valdanix.platform.dis.dto.DeviceStatusDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceStatusFeignClient;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DisDeviceStatusService {

    /**
     * Every method calls through this one injected client.
     */
    @Resource
    private IDisDeviceStatusFeignClient deviceStatusFeignClient;


    /**
     * The page and rows values reach the client unchanged, so their range rules are enforced
     * remotely.
     */
    public Result<BasePageResultDto<DeviceStatusDto>> findPage(String code, String name, String judgmentData, Long deviceTypeId, int page, int rows) {
        return DtoUtil.convertDis(deviceStatusFeignClient.findPage(code,name,judgmentData,deviceTypeId,page,rows));
    }

    public Result<List<DeviceStatusDto>> findList(String code, String name, String judgmentData, Long deviceTypeId) {
        return DtoUtil.convertDis(deviceStatusFeignClient.findList(code,name,judgmentData,deviceTypeId));
    }

    public Result<Long> save(DeviceStatusDto dto) {
        return DtoUtil.convertDis(deviceStatusFeignClient.save(dto));
    }

    public Result<Boolean> update(DeviceStatusDto dto) {
        return DtoUtil.convertDis(deviceStatusFeignClient.update(dto));
    }

    public Result<DeviceStatusDto> findById(Long id) {
        return DtoUtil.convertDis(deviceStatusFeignClient.findById(id));
    }

    /**
     * For ids {3, 7} the string sent is "3,7". An empty array sends an empty string, and a null
     * array throws NullPointerException from Arrays.stream.
     */
    public Result<Boolean> deletes(Long[] ids) {
        // the remote service expects the ids as one comma-separated string
        String _ids = Arrays.stream(ids).map(id -> id.toString()).collect(Collectors.joining(","));
        return DtoUtil.convertDis(deviceStatusFeignClient.deletes(_ids));
    }

}
