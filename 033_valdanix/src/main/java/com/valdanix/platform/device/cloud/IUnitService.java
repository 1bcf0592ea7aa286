/*
 * Declares list, paged and single lookups plus save, update and batch delete for units. Each call
 * takes a token first and returns a Result.
 */
package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

public interface IUnitService {
    /**
     * isBaseUnit is a boxed Boolean, so the language allows null to be passed alongside name and
     * code.
     */
    Result<BasePageResultDto<UnitDto>> findUnitPage(String token, String name, String code, Boolean isBaseUnit, Integer pageNum, Integer pageSize);
    Result<List<UnitDto>> findUnitList(String token, String name, String code, Boolean isBaseUnit);
    Result<UnitDto> findUnitById(String token, final Long ID);

    Result<Long> saveUnit(String token, UnitDto unitDto);
    Result<Boolean> updateUnit(String token, UnitDto unitDto);
    /**
     * Takes an array of ids so several units go in one call.
     */
    Result<Boolean> deleteUnits(String token, final Long[] ids);
}
