/*
 * Provides the HTTP endpoints for maintaining menus and for linking menus to roles. Most handlers
 * check their required inputs with ParamUtils.isEmpty, pass the request to MenuService and return
 * that service's Result unchanged. whichToShow works differently: it combines the full menu list
 * with the menus granted through the current user's roles, which come from UserService. The
 * controller keeps no state apart from the two injected services.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.MenuDto;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.dto.security.UserDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.MenuService;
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

@RequestMapping("/menu")
@RestController
@Api(description = "菜单管理接口")
public class MenuController {
    @Autowired
    private MenuService menuService;

    /**
     * Only whichToShow uses this service, to load the calling user together with their roles.
     */
    @Autowired
    private UserService userService;

    /**
     * 添加菜单
     *
     * @param menuDto
     * */
    @AccessMethod(code = "menu_add")
    @ApiOperation(value = "添加菜单")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> addMenu(@RequestBody MenuDto menuDto){
        // A new menu must supply code, name, path and sort. The id is not checked here, unlike in
        // update.
        ParamUtils.isEmpty("code", menuDto.getCode());
        ParamUtils.isEmpty("name", menuDto.getName());
        ParamUtils.isEmpty("path", menuDto.getPath());
        ParamUtils.isEmpty("sort", menuDto.getSort());

        return menuService.addMenu(menuDto);
    }

    /**
     * 根据id删除菜单
     *
     * @param id 菜单id
     * */
    @AccessMethod(code = "menu_deletebyid")
    @ApiOperation(value = "根据id删除菜单")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "菜单id", name = "id")
    )
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id){
        // Deletion is mapped to PUT rather than DELETE, and the id arrives as a query parameter.
        ParamUtils.isEmpty("id", id);

        return menuService.deleteMenu(id);
    }

    /**
     * 根据id删除菜单（批量）
     *
     * @param ids 菜单id列表
     * */
    @AccessMethod(code = "menu_deletebatchbyid")
    @ApiOperation(value = "根据id删除菜单（批量）")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "菜单id列表", name = "ids")
    )
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids){
        // Spring binds ids from repeated or comma-separated values, such as ids=3,5,8. The list is
        // checked as a whole first and then element by element, so every entry gets the same check
        // as a single id.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }

        return menuService.deleteMenuBatch(ids);
    }

    /**
     * 根据id修改菜单
     *
     * @param menuDto
     * */
    @AccessMethod(code = "menu_update")
    @ApiOperation("根据id修改菜单")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody MenuDto menuDto){
        // Update requires the same fields as add, plus the id that identifies the menu to change.
        ParamUtils.isEmpty("id", menuDto.getId());
        ParamUtils.isEmpty("code", menuDto.getCode());
        ParamUtils.isEmpty("name", menuDto.getName());
        ParamUtils.isEmpty("path", menuDto.getPath());
        ParamUtils.isEmpty("sort", menuDto.getSort());

        return menuService.updateMenu(menuDto);
    }

    /**
     * 根据id查找菜单
     *
     * @param id 菜单id
     * */
    @AccessMethod(code = "menu_getbyid")
    @ApiOperation(value = "根据id获取菜单")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "菜单id", name = "id")
    )
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<MenuDto> getById(@RequestParam(value = "id") Long id){
        ParamUtils.isEmpty("id", id);

        return menuService.getById(id);
    }

    /**
     * 查找菜单列表
     *
     * */
    @AccessMethod(code = "menu_findlist")
    @ApiOperation(value = "查找菜单列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<MenuDto>> findList(){
        // Passes straight to MenuService.findList with no filter or paging parameters. whichToShow
        // reuses this same call.
        return menuService.findList();
    }

    /**
     * 根据菜单编号和菜单名称分页查找菜单（模糊匹配）
     *
     * @param parentId 父菜单id
     * @param code 菜单编号(模糊匹配)
     * @param name 菜单名称(模糊匹配)
     * @param page 页码
     * @param rows 页大小
     * */
    @AccessMethod(code = "menu_getlikecodeandname")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "父菜单id", name = "parentId"),
            @ApiImplicitParam(value = "模糊匹配：菜单编号", name = "code"),
            @ApiImplicitParam(value = "模糊匹配：菜单名称", name = "name"),
            @ApiImplicitParam(value = "页码", name = "page"),
            @ApiImplicitParam(value = "每页数据条数", name = "rows")
    })
    @ApiOperation(value = "根据菜单编号和菜单名称分页查找菜单（模糊匹配）")
    @RequestMapping(value = "/getLikeCodeAndName", method = RequestMethod.GET)
    Result<Page<MenuDto>> getLikeCodeAndName(@RequestParam(value = "parentId", required = false)Long parentId,
                                             @RequestParam(value = "code", required = false, defaultValue = "")String code,
                                             @RequestParam(value = "name", required = false, defaultValue = "")String name,
                                             @RequestParam(value = "page", required = false, defaultValue = "1")Integer page,
                                             @RequestParam(value = "rows", required = false, defaultValue = "10")Integer rows){
        // Every filter is optional: parentId defaults to null, code and name to empty strings,
        // page to 1 and rows to 10. A bare request therefore asks for page 1 with 10 rows and no
        // filter text. How empty text and a null parentId are matched is decided by the service.
        return menuService.getLikeCodeAndName(parentId, code, name, page, rows);
    }

    /**
     * 给角色赋予/取消指定的菜单
     *
     * @param roleCode 角色的编码code
     * @param menuCode 菜单的编码code
     * @param isAssign 赋予/取消角色指定的菜单
     * */
    @AccessMethod(code = "menu_assignmenutorole")
    @ApiOperation(value = "给角色赋予/取消指定的菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "角色的编码code", name = "roleCode"),
            @ApiImplicitParam(value = "菜单的编码code", name = "menuCode"),
            @ApiImplicitParam(value = "赋予/取消角色指定的菜单", name = "isAssign")
    })
    @RequestMapping(value = "/assignMenuToRole", method = RequestMethod.PUT)
    Result<Boolean> assignMenuToRole(@RequestParam(value = "roleCode") String roleCode,
                                     @RequestParam(value = "menuCode") String menuCode, @RequestParam(value = "isAssign", required = false, defaultValue = "true")  Boolean isAssign){
        // Only the two codes are checked. isAssign defaults to true, so leaving it out assigns the
        // menu, and only an explicit false cancels the assignment.
        ParamUtils.isEmpty("roleCode", roleCode);
        ParamUtils.isEmpty("menuCode", menuCode);

        return menuService.assignMenuToRole(roleCode, menuCode, isAssign);
    }

    /**
     * 查找角色的菜单
     * */
    @AccessMethod(code = "menu_getrolemenus")
    @ApiOperation(value = "查找角色的菜单")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "角色的编码code", name = "roleCode")
    })
    @RequestMapping(value = "/getRoleMenus", method = RequestMethod.GET)
    public Result<List<MenuDto>> getRoleMenus(@RequestParam(value = "roleCode") String roleCode){
        ParamUtils.isEmpty("roleCode", roleCode);

        return menuService.getRoleMenus(roleCode);
    }

    /**
     * Marks each menu with whether the current user gets it. The decision uses the roles on the
     * user record rather than a separate query per menu.
     */
    @ApiOperation(value = "获取菜单所涉及的是否显示字段")
    @RequestMapping(value = "/whichToShow", method = RequestMethod.GET)
    public Result<List<MenuDto>> whichToShow(@CurrentUser DingUserDetails user){
        // The full menu list is loaded first. If that call reports RC_FAILED, its error text is
        // returned in a new failed Result and the user is never looked up.
        Result<List<MenuDto>> result = menuService.findList();
        if(result.getRc() == Result.RC_FAILED) return Result.newFaild(result.getErr());
        List<MenuDto> menuList = result.getRet();

        // The user is looked up by the id on the authenticated principal that @CurrentUser
        // injects, and that user's roles drive the rest.
        Result<UserDto> resultDto = userService.getByUserUserId(user.getUserUserId());
        UserDto userDto = resultDto.getRet();
        Set<RoleDto> roles = userDto.getRoles();
        // The LinkedHashSet merges the menus from all roles. A menu granted by two roles is kept
        // once, by MenuDto equality, in first-seen order.
        Set<MenuDto> menus = new LinkedHashSet<>();
        for(RoleDto role : roles){
            menus.addAll(role.getMenus());
        }
        List<MenuDto> menuDtoList = new ArrayList<>(menus);

        // Matching is by code, not by object identity. For example, roles granting m1,m2 and
        // m2,m3, checked against a full list of m1 to m4, set show true on m1, m2 and m3 and false
        // on m4. List.contains scans linearly, so the cost grows with the number of menus times
        // the number of granted codes.
        List<String> menuCodeList = menuDtoList.stream().map(menuDto -> menuDto.getCode()).collect(Collectors.toList());
        for(MenuDto menu : menuList){
            if(menuCodeList.contains(menu.getCode())){
                menu.setShow(true);
            }else{
                menu.setShow(false);
            }
        }

        // The list returned is the one findList produced, now with show set on each entry.
        return Result.newSuccess(menuList);
    }

}
