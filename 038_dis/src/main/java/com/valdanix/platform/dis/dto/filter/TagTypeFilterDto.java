/*
 * Adds no criteria beyond the inherited code and name fragments.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class TagTypeFilterDto extends BaseFilterDto {
}
