/*
 * Provides read-only department endpoints under /department: lookup by id, the full list and a
 * paged list. Each is guarded by an AccessMethod code and delegates to DepartmentService,
 * returning its Result unchanged.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.DepartmentDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.DepartmentService;
import com.valdanix.platform.crm.util.ParamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 部门的延伸出来的几个易于使用的api接口
 */
@RequestMapping("/department")
@RestController
@Api(description = "部门管理接口")
public class DepartmentController {

    @Autowired
    private DepartmentService departmentService;

    /**
     * The id is checked with ParamUtils.isEmpty before the service lookup, as in the other
     * controllers.
     */
    @AccessMethod(code = "department_getbyid")
    @ApiOperation(value = "根据id获取部门")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "部门id"))
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<DepartmentDto> getById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return departmentService.getById(id);
    }

    /**
     * Takes no parameters and returns the service's list unchanged.
     */
    @AccessMethod(code = "department_findlist")
    @ApiOperation(value = "查找部门列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<DepartmentDto>> findList() {
        return departmentService.findList();
    }

    /**
     * Page defaults to 1 and rows to 10, and neither is checked. For example, GET
     * /department/findPage calls findPage(1, 10). The controller does not shift the page number,
     * so how it maps to an offset is up to the service.
     */
    @AccessMethod(code = "department_findpage")
    @ApiOperation(value = "分页查找部门")
    @ApiImplicitParams({@ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")})
    @RequestMapping(value = "/findPage", method = RequestMethod.GET)
    Result<Page<DepartmentDto>> findPage(@RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                         @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        return departmentService.findPage(page, rows);
    }
}
