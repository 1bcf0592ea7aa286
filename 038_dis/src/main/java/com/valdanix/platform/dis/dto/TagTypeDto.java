/*
 * Adds no members, so a tag type carries only what BaseInfoDto holds.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class TagTypeDto extends BaseInfoDto {
}
