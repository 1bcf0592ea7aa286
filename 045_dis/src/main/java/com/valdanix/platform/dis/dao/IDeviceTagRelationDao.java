/*
 * Repository for device-to-tag-value links, with a JPQL query that finds the links affected when
 * tag types are removed from a device type.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DeviceTagRelation;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

/**
 * The query joins the link, the device and the tag value by id. It keeps devices of the given type
 * whose tag value's type is in the list.
 */
public interface IDeviceTagRelationDao extends BaseRepository<DeviceTagRelation, Long> {

    /**
     * 查询需要删除的设备标签关联数据
     */
    @Query("select dtr from DeviceTagRelation dtr, Device d, TagValue t where dtr.deviceId=d.id and dtr.tagValueId=t.id and d.deviceTypeId=?1 and t.tagTypeId in ?2")
    List<DeviceTagRelation> findDeleteEntitys(Long deviceTypeId, List<Long> tagTypeIds);

}
