/*
 * Query contract for a usage count by id and for tag types by device type.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.dto.TagTypeDto;

import java.util.List;

public interface IFactorTypeSqlDao {

    Long unitUsedCount(Long id);

    List<TagTypeDto> listByDeviceType(String deviceType);
}
