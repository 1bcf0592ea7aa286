/*
 * Exposes role management under /role as thin REST handlers over RoleService: create, single and
 * batch delete, update, lookups, and a paged fuzzy search by code and name. Each handler is tagged
 * with an @AccessMethod code, runs ParamUtils.isEmpty on the fields it needs, and returns the
 * service's Result directly. The only state is the injected RoleService.
 */
package com.valdanix.platform.crm.controller.security;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.security.RoleService;
import com.valdanix.platform.crm.util.ParamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色接口
 */
@RequestMapping("/role")
@RestController
@Api(description="角色管理接口")
public class RoleController {
    /**
     * Injected by Spring; all role logic sits behind this service.
     */
    @Autowired
    private RoleService roleService;

    /**
     * code and name are checked on create, and update checks the same two fields again.
     */
    @AccessMethod(code = "role_add")
    @ApiOperation(value = "添加角色")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> addRole(@RequestBody RoleDto roleDto) {
        ParamUtils.isEmpty("code", roleDto.getCode());
        ParamUtils.isEmpty("name", roleDto.getName());
        return roleService.addRole(roleDto);
    }

    /**
     * Mapped to PUT, like the batch delete below.
     */
    @AccessMethod(code = "role_deletebyid")
    @ApiOperation(value = "根据id删除角色")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "角色id")
    })
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id) {
        ParamUtils.isEmpty("id", id);
        return roleService.deleteRole(id);
    }

    /**
     * The list is checked first, then each id in it. For example, ids=4,9 checks the list and then
     * 4 and 9 before a single deleteRoleBatch call.
     */
    @AccessMethod(code = "role_deletebatchbyid")
    @ApiOperation(value = "根据id删除角色（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "角色id列表")
    })
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids) {
        ParamUtils.isEmpty("ids", ids);
        for (Long id: ids) {
            ParamUtils.isEmpty("id", id);
        }
        return roleService.deleteRoleBatch(ids);
    }

    /**
     * Unlike addRole, id must also be present because it selects the role to change. code and name
     * are checked on every update, not only when they change.
     */
    @AccessMethod(code = "role_update")
    @ApiOperation(value = "根据id修改角色")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody RoleDto roleDto) {
        ParamUtils.isEmpty("id", roleDto.getId());
        ParamUtils.isEmpty("code", roleDto.getCode());
        ParamUtils.isEmpty("name", roleDto.getName());
        return roleService.updateRole(roleDto);
    }

    @AccessMethod(code = "role_getbyid")
    @ApiOperation(value = "根据id获取角色")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "角色id")
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<RoleDto> getById(@RequestParam("id") Long id) {
        ParamUtils.isEmpty("id", id);
        return roleService.getById(id);
    }

    @AccessMethod(code = "role_findlist")
    @ApiOperation(value = "查找角色列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<RoleDto>> findList() {
        return roleService.findList();
    }

    /**
     * code and name default to empty strings, so the service never receives null for them, and
     * page and rows default to 1 and 10. No ParamUtils check runs here because every parameter has
     * a default.
     */
    @AccessMethod(code = "role_getlikecodeandname")
    @ApiOperation(value = "根据角色编号和角色名称分页查找角色（模糊匹配）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "模糊匹配：角色编号"),
            @ApiImplicitParam(name = "name", value = "模糊匹配：角色名称"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/getLikeCodeAndName", method = RequestMethod.GET)
    Result<Page<RoleDto>> getLikeCodeAndName(@RequestParam(value = "code", required = false, defaultValue = "") String code,
                                             @RequestParam(value = "name", required = false, defaultValue = "") String name,
                                             @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                             @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        return roleService.getLikeCodeAndName(code, name, page, rows);
    }
}
