package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * A computed item type, as taken and returned by IItemTypeComputeService.
 */
public class ItemTypeComputeDto extends BaseInfoDto {
}
