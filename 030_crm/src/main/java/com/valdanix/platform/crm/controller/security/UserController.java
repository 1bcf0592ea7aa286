/*
 * Exposes user operations under /user on top of UserService: login, a data sync triggered by
 * fetchDingData, lookups and paging of users, two role-specific user lists, toggling a user's
 * leader flag, and granting or revoking roles by code. Most handlers carry an @AccessMethod code
 * and check required ids with ParamUtils.isEmpty before delegating. login and fetchDingData carry
 * no @AccessMethod and make no checks. Both of those declare ApiException from the com.taobao.api
 * SDK and let it propagate out of the handler.
 */
package com.valdanix.platform.crm.controller.security;

import com.taobao.api.ApiException;
import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.dto.security.UserDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.security.UserService;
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
 * 用户接口
 */
@RequestMapping("/user")
@RestController
@Api(description="用户管理接口")
public class UserController {
    /**
     * Injected by Spring; this is the only state the controller holds.
     */
    @Autowired
    private UserService userService;

    /**
     * A parameterless GET that triggers the service's sync; any ApiException it raises is not
     * caught here.
     */
    @ApiOperation(value = "同步钉钉数据")
    @RequestMapping(value = "/fetchDingData", method = RequestMethod.GET)
    public Result<Boolean> fetchDingData() throws ApiException {
        return userService.fetchDingData();
    }

    @AccessMethod(code = "user_getbyid")
    @ApiOperation(value = "根据id获取用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户id")
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<UserDto> getById(@RequestParam("id") Long id) {
        ParamUtils.isEmpty("id", id);
        return userService.getById(id);
    }

    @AccessMethod(code = "user_findlist")
    @ApiOperation(value = "查找用户列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<UserDto>> findList() {
        return userService.findList();
    }

    /**
     * page and rows default to 1 and 10 when omitted, and no filter is applied.
     */
    @AccessMethod(code = "user_findpage")
    @ApiOperation(value = "分页查找用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/findPage", method = RequestMethod.GET)
    Result<Page<UserDto>> findPage(@RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
            @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        return userService.findPage(page, rows);
    }

    /**
     * Which users belong in this list is decided entirely by the service, since this handler
     * passes no arguments.
     */
    @AccessMethod(code = "user_findsalesmenlist")
    @ApiOperation(value = "查找销售部的销售人员列表")
    @RequestMapping(value = "/findSalesmenList", method = RequestMethod.GET)
    Result<List<UserDto>> findSalesmenList() {
        return userService.findSalesmenList();
    }

    @AccessMethod(code = "user_findprojectmanagerslist")
    @ApiOperation(value = "查找项目部管理部的项目经理人员列表")
    @RequestMapping(value = "/findProjectManagersList", method = RequestMethod.GET)
    Result<List<UserDto>> findProjectManagersList() {
        return userService.findProjectManagersList();
    }



    /**
     * isLeader defaults to true, so a call with only id=5 sets the flag, and isLeader=false must
     * be sent to clear it.
     */
    @AccessMethod(code = "user_setuserleader")
    @ApiOperation(value = "设置或取消指定用户的主管身份")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户的id"),
            @ApiImplicitParam(name = "isLeader", value = "是否主管")
    })
    @RequestMapping(value = "/setUserLeader", method = RequestMethod.PUT)
    public Result<Boolean> setUserLeader(@RequestParam("id") Long id,
                     @RequestParam(value = "isLeader", required = false, defaultValue = "true") Boolean isLeader) {
        ParamUtils.isEmpty("id", id);
        return userService.updateUserLeader(id, isLeader);
    }

    @ApiOperation("登录")
    @RequestMapping(value = "/login", method = RequestMethod.GET)
    public Result<?> login(String code) throws ApiException {
        return userService.login(code);
    }

    /**
     * The role is named by its code string, not its id. isAssign defaults to true, so
     * userId=5&roleCode=admin grants the role, and adding isAssign=false revokes it.
     */
    @AccessMethod(code = "user_assignroletouser")
    @ApiOperation(value = "根据用户的userId给用户赋予/取消指定的角色")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户的id"),
            @ApiImplicitParam(name = "roleCode", value = "角色的编码code"),
            @ApiImplicitParam(name = "isAssign", value = "赋予/取消用户指定的角色")
    })
    @RequestMapping(value = "/assignRoleToUser", method = RequestMethod.PUT)
    Result<Boolean> assignRoleToUser(@RequestParam("userId") Long userId,
                                         @RequestParam("roleCode") String roleCode,
                                         @RequestParam(value = "isAssign", required = false, defaultValue = "true") Boolean isAssign) {
        ParamUtils.isEmpty("userId", userId);
        ParamUtils.isEmpty("roleCode", roleCode);
        return userService.assignRoleToUser(userId, roleCode, isAssign);
    }

    /**
     * Returns RoleDto objects, the same type that RoleController serves.
     */
    @AccessMethod(code = "user_getuserroles")
    @ApiOperation(value = "根据用户的userId查找用户的角色")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户的id")
    })
    @RequestMapping(value = "/getUserRoles", method = RequestMethod.GET)
    public Result<List<RoleDto>> getUserRoles(@RequestParam("userId") Long userId) {
        ParamUtils.isEmpty("userId", userId);
        return userService.getUserRoles(userId);
    }
}
