/*
 * Exposes REST endpoints under /button that check request parameters and pass button create,
 * delete, update, lookup, paged search and role assignment to ButtonService, returning its Result
 * unchanged. Every handler except whichToShow carries an @AccessMethod code naming its operation.
 * whichToShow is the one endpoint with logic of its own. It loads the full button list, gathers
 * the buttons reachable through the current user's roles via UserService, and flags each listed
 * button as shown or hidden by matching codes. The controller holds no state beyond its two
 * injected services.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ButtonDto;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.dto.security.UserDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.ButtonService;
import com.valdanix.platform.crm.service.security.UserService;
import com.valdanix.platform.crm.util.ParamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/button")
@RestController
@Api(description = "按钮管理接口")
public class ButtonController {

    /**
     * Every handler in this controller ends in a call to this service; whichToShow also starts
     * from its findList result.
     */
    @Autowired
    private ButtonService buttonService;
    /**
     * Used only by whichToShow, to load the calling user together with the roles whose buttons
     * decide visibility.
     */
    @Autowired
    private UserService userService;

    /**
     * Creating a button checks code, name, path and sort with ParamUtils.isEmpty before calling
     * the service. The return value of those checks is ignored, so any rejection of a missing
     * field has to happen inside that call.
     */
    @AccessMethod(code = "button_add")
    @ApiOperation("添加按钮")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> addButton(@RequestBody ButtonDto buttonDto) {
        ParamUtils.isEmpty("code", buttonDto.getCode());
        ParamUtils.isEmpty("name", buttonDto.getName());
        ParamUtils.isEmpty("path", buttonDto.getPath());
        ParamUtils.isEmpty("sort", buttonDto.getSort());
        return buttonService.addButton(buttonDto);
    }

    @AccessMethod(code = "button_deletebyid")
    @ApiOperation("根据id删除按钮")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "按钮id"),
    })
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id) {
        // Only the presence of the id is checked here; what deletion does is left to
        // ButtonService.deleteButton.
        ParamUtils.isEmpty("id",id);
        return buttonService.deleteButton(id);
    }

    @AccessMethod(code = "button_deletebatchbyid")
    @ApiOperation("根据id删除按钮（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids",value = "按钮id列表"),
    })
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids) {
            // The list is checked first as a whole and then entry by entry, so a null element
            // inside an otherwise non-empty list is also checked before deleteButtonBatch runs.
            ParamUtils.isEmpty("ids",ids);
            for (Long id:ids) {
                ParamUtils.isEmpty("id",id);
            }
        return buttonService.deleteButtonBatch(ids);
    }

    @AccessMethod(code = "button_update")
    @ApiOperation("根据id修改按钮")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody ButtonDto buttonDto) {
        // Besides the four fields that add checks, update also checks the id of the button being
        // changed.
        ParamUtils.isEmpty("id",buttonDto.getId());
        ParamUtils.isEmpty("code", buttonDto.getCode());
        ParamUtils.isEmpty("name", buttonDto.getName());
        ParamUtils.isEmpty("path", buttonDto.getPath());
        ParamUtils.isEmpty("sort", buttonDto.getSort());
        return buttonService.updateButton(buttonDto);
    }

    @AccessMethod(code = "button_getbyid")
    @ApiOperation("根据id获取按钮")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "按钮id"),
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<ButtonDto> getById(@RequestParam("id") Long id) {
        // The id is checked before the single lookup.
        ParamUtils.isEmpty("id",id);
        return buttonService.getById(id);
    }

    @AccessMethod(code = "button_findlist")
    @ApiOperation("查找按钮列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<ButtonDto>> findList() {
        // Returns every button with no filter or paging; whichToShow makes the same service call.
        return buttonService.findList();
    }

    /**
     * Paged fuzzy search within a menu. Absent code and name arrive as empty strings, page
     * defaults to 1 and rows to 10, and menuId may be null because it is optional. A bare request
     * therefore forwards (null, "", "", 1, 10), and getLikeCodeAndName decides how an empty
     * pattern or a null menu is matched.
     */
    @AccessMethod(code = "button_getlikecodeandname")
    @ApiOperation("根据按钮编号和按钮名称分页查找指定菜单下的按钮（模糊匹配）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "menuId",value = "菜单id"),
            @ApiImplicitParam(name = "code",value = "模糊匹配：按钮编号"),
            @ApiImplicitParam(name = "name",value = "模糊匹配：按钮名称"),
            @ApiImplicitParam(name = "page",value = "页码"),
            @ApiImplicitParam(name = "rows",value = "每页数据条数"),
    })
    @RequestMapping(value = "/getLikeCodeAndName", method = RequestMethod.GET)
    Result<Page<ButtonDto>> getLikeCodeAndName(@RequestParam(value = "menuId",required = false) Long menuId,
                                               @RequestParam(value = "code",required = false, defaultValue = "") String code,
                                               @RequestParam(value = "name",required = false, defaultValue = "") String name,
                                               @RequestParam(value = "page",required = false,defaultValue = "1") Integer page,
                                               @RequestParam(value = "rows", required = false,defaultValue = "10") Integer rows) {
        return buttonService.getLikeCodeAndName(menuId,code,name,page,rows);
    }

    /**
     * Grants or revokes one button for one role, both named by code rather than id. isAssign
     * defaults to true, so omitting it grants and only an explicit false revokes.
     */
    @AccessMethod(code = "button_assignbuttontorole")
    @ApiOperation("给角色赋予/取消指定的按钮")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roleCode",value = "角色的编码code"),
            @ApiImplicitParam(name = "buttonCode",value = "按钮的编码code"),
            @ApiImplicitParam(name = "isAssign",value = "赋予/取消角色指定的按钮"),
    })
    @RequestMapping(value = "/assignButtonToRole", method = RequestMethod.PUT)
    Result<Boolean> assignButtonToRole(@RequestParam("roleCode") String roleCode,@RequestParam("buttonCode") String buttonCode,
                                      @RequestParam(value = "isAssign",required = false,defaultValue = "true") Boolean isAssign) {
        ParamUtils.isEmpty("roleCode",roleCode);
        ParamUtils.isEmpty("buttonCode",buttonCode);
        return buttonService.assignButtonToRole(roleCode,buttonCode,isAssign);
    }

    /**
     * Returns the buttons linked to the given role code, after checking that roleCode is present.
     */
    @AccessMethod(code = "button_getrolebuttons")
    @ApiOperation("查找角色的按钮")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roleCode",value = "角色的编码code"),
    })
    @RequestMapping(value = "/getRoleButtons",method = RequestMethod.GET)
    public  Result<List<ButtonDto>> getRoleButtons(@RequestParam("roleCode") String roleCode){
        ParamUtils.isEmpty("roleCode",roleCode);
        return buttonService.getRoleButtons(roleCode);
    }
    @ApiOperation("获取按钮所涉及的是否显示字段")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "buttons",value = "当前页面所涉及的所有按钮")
    )
    @RequestMapping(value = "/whichToShow",method = RequestMethod.GET)
    public Result<List<ButtonDto>> whichToShow(@CurrentUser DingUserDetails user){
        // If the full-list lookup fails, the request ends early and the service's error text is
        // carried into a new failed Result.
        Result<List<ButtonDto>> result = buttonService.findList();
        if (result.getRc() == Result.RC_FAILED){
            return Result.newFaild(result.getErr());
        }
        List<ButtonDto> buttonList = result.getRet();
        // The user is looked up by the id from the injected DingUserDetails. The visible set is
        // the union of the buttons of all that user's roles.
        UserDto userDto= userService.getByUserUserId(user.getUserUserId()).getRet();
        Set<RoleDto> roles = userDto.getRoles();
        // The LinkedHashSet drops a button shared by several roles, as judged by ButtonDto
        // equality, while keeping first-seen order.
        Set<ButtonDto> buttons = new LinkedHashSet<>();
        for (RoleDto role: roles) {
            buttons.addAll(role.getButtons());
        }
        List<ButtonDto> buttonDtoList = new ArrayList<>(buttons);
        // Visibility is decided by code, not by object identity, so a role's button matches the
        // list entry with the same code even if they are different instances.
        List<String> buttonCodeList = buttonDtoList.stream().map(buttonDto -> buttonDto.getCode()).collect(Collectors.toList());

        // Example: roles giving codes {a, b} and {b, c}, against a list of a, b and d, leave a and
        // b with show true and d with show false. Every button gets an explicit value, so none
        // keeps an earlier flag.
        for (ButtonDto button :buttonList) {
            if (buttonCodeList.contains(button.getCode())){
                button.setShow(true);
            }else{
                button.setShow(false);
            }
        }
        // The whole list is returned, hidden buttons included, so the client must read the show
        // flag.
        return Result.newSuccess(buttonList);
    }

}
