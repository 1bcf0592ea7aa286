package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * An item type, as taken and returned by IItemTypeService.
 */
public class ItemTypeDto extends BaseInfoDto {
}
