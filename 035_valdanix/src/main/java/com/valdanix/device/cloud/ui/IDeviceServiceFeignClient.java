package com.valdanix.device.cloud.ui;

import com.valdanix.device.cloud.IDeviceService;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 设备服务 feign client
 *
 */
@FeignClient(name = "device-cloud", fallback = DeviceServiceFallCallback.class)
public interface IDeviceServiceFeignClient extends IDeviceService {

    /**
     * 查询分页列表
     *
     * @param tenantId   租户id（必须）
     * @param code       设备编码
     * @param name       设备名称
     * @param deviceTypeId   设备类型id
     * @param parentId   设备父id
     * @param  page    分页页码
     * @param  rows    分页大小
     * @return            列表返回值
     */
    @GetMapping(value = "/device/cloud/dis/device/findPage")
    Result<BasePageResultDto<DeviceDto>> findPage(@RequestParam("tenantId") String tenantId, @RequestParam("code") String code, @RequestParam("name") String name, @RequestParam("deviceTypeId") Long deviceTypeId, @RequestParam("parentId") Long parentId, @RequestParam("page") int page, @RequestParam("rows") int rows);

    /**
     * 查询列表
     * @param code
     * @param name
     * @param tenantId
     * @param deviceTypeId
     * @return
     */
    @GetMapping(value = "/device/cloud/dis/device/findList")
    Result<List<DeviceDto>> findList(@RequestParam("code") String code, @RequestParam("name") String name, @RequestParam("tenantId") String tenantId, @RequestParam("deviceTypeId") Long deviceTypeId);

    /**
     * 保存
     *
     * @param dto 接受参数
     * @return 返回对象id
     */
    @PostMapping(value = "/device/cloud/dis/device/save")
    Result<Long> save(@RequestBody DeviceDto dto);

    /**
     * 更新
     *
     * @param dto 接受参数
     * @return 更新成功，返回 true，其他均为false
     */
    @PostMapping(value = "/device/cloud/dis/device/update")
    Result<Boolean> update(@RequestBody DeviceDto dto);

    /**
     * 根据id查询
     * @param tenantId
     * @param id
     * @return
     */
    @GetMapping(value = "/device/cloud/dis/device/findById")
    Result<DeviceDto> findById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

    /**
     *
     * @param ids  设备ID 列表
     * @return true 为成功，其余均为失败
     */
    @PostMapping("/device/cloud/dis/device/deletes")
    Result<Boolean> deletes(@RequestParam("tenantId") String tenantId, @RequestBody String ids);

    //判断是否存在
    @GetMapping(value = "/device/cloud/dis/device/isExist")
    Result<Boolean> isExist(@RequestParam("tenantId") String tenantId, @RequestParam("code") String code, @RequestParam("id") Long id);

    /**
     * 分页查询设备摘要信息
     * @param tenantId
     * @param deviceTypeCode
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @GetMapping(value = "/device/cloud/dis/device/findSummaryPage")
    Result<List<DeviceSummaryDto>> findSummaryPage(@RequestParam("tenantId") String tenantId, @RequestParam("deviceTypeCode") String deviceTypeCode, @RequestParam("pageNumber") Integer pageNumber, @RequestParam("pageSize") Integer pageSize);

    /**
     * 查询子节点
     * @param tenantId
     * @param parentId
     * @return
     */
    @GetMapping(value = "/device/cloud/dis/device/findChildren")
    Result<List<IdNameDto>> findChildren(@RequestParam("tenantId") String tenantId, @RequestParam("parentId") Long parentId) ;
}
