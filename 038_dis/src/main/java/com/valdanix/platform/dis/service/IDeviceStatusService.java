package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.DeviceStatusDto;
import com.valdanix.platform.dis.dto.filter.DeviceStatusFilterDto;

import java.util.List;

/**
 * Description：DeviceStatus 设备状态
 */
public interface IDeviceStatusService {
    /**
     * 添加一个新的实体
     * @param dto dto
     * @return 返回主键id
     */
    Long save(DeviceStatusDto dto);

    /**
     * 修改
     * @param dto dto
     */
    void update(DeviceStatusDto dto);

    /**
     * 删除,单个对象
     * @param dto dto
     */
    void delete(DeviceStatusDto dto);

    /**
     * 删除
     * @param id id
     */
    void delete(Long id);

    /**
     * 删除,多个id
     * @param ids ids
     */
    void deleteByIds(List<Long> ids);

    /**
     * 根据id查询
     * @param id id
     * @return DeviceStatus
     */
    public DeviceStatusDto findOne(Long id);

    /**
     * 根据过滤条件-分页查询
     * @param filter filter
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @return DeviceStatus page
     */
    Object findPage(DeviceStatusFilterDto filter, int pageNo, int pageSize);

    /**
     * 根据过滤条件-list查询
     * @param filter filter
     * @return List<DeviceStatus>
     */
    List<DeviceStatusDto> findList(DeviceStatusFilterDto filter);

    /**
     * 查看是否存在
     * @param code code
     * @param id id,为null时，判断code是否存在;不为空，判断是否存在除自己外其它实体的code是否存在
     * @param key 客户key，可为空
     * @return true:存在,false:不存在
     */
    public Boolean isExist(String code, Long id, Long key);

    /**
     * 根据id查询出列表
     * @param ids ids
     * @return List<DeviceStatus>
     */
    List<DeviceStatusDto> findByIds(List<Long> ids);
}
