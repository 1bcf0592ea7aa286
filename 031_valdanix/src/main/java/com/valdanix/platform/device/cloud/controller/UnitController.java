/*
 * Exposes measurement units over HTTP with paged and unpaged search, lookup by id, create, update
 * and batch delete. Each handler binds its parameters, hands them unchanged to the injected unit
 * service and returns its Result as the response body. It shares the base path and Swagger tag of
 * the tag controller, so a sub-path added here must not repeat one mapped there with the same HTTP
 * method, or Spring refuses to start with an ambiguous mapping.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IUnitService;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/device/cloud/dis")
@Api(tags = "设备信息相关接口")
public class UnitController {

    /**
     * Injected by Spring after construction; it is null if the controller is built outside the
     * container.
     */
    @Autowired
    private IUnitService unitService;

    /**
     * isStandard is a three-state filter: absent gives null, while isStandard=true or
     * isStandard=false gives that value. A value Spring cannot convert to Boolean gets HTTP 400.
     */
    @GetMapping(value = "/unit/findPage")
    @ApiOperation("分页查询单位")
    public Result<BasePageResultDto<UnitDto>> findUnitPage(@RequestParam("tenantId") String tenantId,
                                                           @RequestParam(value = "code", required = false) String code,
                                                           @RequestParam(value = "name", required = false) String name,
                                                           @RequestParam(value = "isStandard", required = false) Boolean isStandard,
                                                           @RequestParam("page") Integer page,
                                                           @RequestParam("rows") Integer rows) {
        return unitService.findUnitPage(tenantId, code, name, isStandard, page, rows);
    }

    @GetMapping(value = "/unit/findList")
    @ApiOperation("查询单位列表")
    public Result<List<UnitDto>> findUnitList(@RequestParam("tenantId") String tenantId,
                                              @RequestParam(value = "code", required = false) String code,
                                              @RequestParam(value = "name", required = false) String name,
                                              @RequestParam(value = "isStandard", required = false) Boolean isStandard) {
        // Same filters as the paged search, without page and rows, with tenantId required and the
        // other three forwarded as null when omitted.
        return unitService.findUnitList(tenantId, code, name, isStandard);
    }

    @GetMapping(value = "/unit/findById")
    @ApiOperation("根据id查询单位")
    public Result<UnitDto> findUnitById(@RequestParam("tenantId") String tenantId,
                                        @RequestParam("id") Long id) {
        return unitService.findUnitById(tenantId, id);
    }

    @PostMapping(value = "/unit/save")
    @ApiOperation("新增单位")
    public Result<Long> saveUnit(@RequestParam("tenantId") String tenantId,
                                 @RequestBody UnitDto dto) {
        // The JSON body becomes a UnitDto, and tenantId comes from the query string, separate from
        // the body.
        return unitService.saveUnit(tenantId, dto);
    }

    @PostMapping(value = "/unit/update")
    @ApiOperation("修改单位")
    public Result<Boolean> updateUnit(@RequestParam("tenantId") String tenantId,
                                      @RequestBody UnitDto dto) {
        return unitService.updateUnit(tenantId, dto);
    }

    /**
     * ids accepts repeated or comma-separated values, so ids=4&ids=9 and ids=4,9 both give the
     * array [4, 9], which is passed to the service as is.
     */
    @PostMapping(value = "/unit/deletes")
    @ApiOperation("批量删除单位")
    public Result<Boolean> deleteUnits(@RequestParam("tenantId") String tenantId,
                                       @RequestParam("ids") Long[] ids) {
        return unitService.deleteUnits(tenantId, ids);
    }

}
