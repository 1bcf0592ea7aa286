/*
 * Paging parameters that default to page 1 of ten items; Lombok generates the accessors.
 */
package com.valdanix.platform.mns.dto;

import lombok.Data;

@Data
public class PageableDto {

    private int pageIndex = 1;

    private int pageSize = 10;


}
