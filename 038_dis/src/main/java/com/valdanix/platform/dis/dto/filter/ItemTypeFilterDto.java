package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

/**
 * 因子种类Dto
 */
public class ItemTypeFilterDto extends BaseFilterDto {

}
