/*
 * Maintains menus and their links to roles, returning each outcome as a Result whose failures
 * carry a message instead of throwing. Menus are added, updated, deleted and searched by id or
 * code, and the caller must always supply the code, which has to be unique. Role access is stored
 * as RoleMenu rows that assignMenuToRole creates or removes, with both sides located by code.
 * getRoleMenus reads a role's menus through the role entity itself.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.MenuRepository;
import com.valdanix.platform.crm.dao.security.RoleMenuRepository;
import com.valdanix.platform.crm.dao.security.RoleRepository;
import com.valdanix.platform.crm.dto.MenuDto;
import com.valdanix.platform.crm.model.Menu;
import com.valdanix.platform.crm.model.security.Role;
import com.valdanix.platform.crm.model.security.RoleMenu;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class MenuService {
    @Autowired
    private MenuRepository menuRepository;

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private RoleMenuRepository roleMenuRepository;

    /**
     * 新增菜单
     *
     * @param menuDto
     * @return id
     */
    @Transactional
    public Result<Long> addMenu(MenuDto menuDto) {
        // 1.校验code是否存在，不允许生成code，由前端指定
        String code = menuDto.getCode();
        // Unlike customers, no code is generated: the caller's code must not match an existing
        // menu, and a failure returns before any mapping or save.
        if (menuRepository.findByCode(menuDto.getCode()) != null) {
            return Result.newFaild("指定菜单已存在，code：" + code);
        }
        // 2.数据转换
        Menu menu = CrmUtils.modelMap(menuDto, Menu::new);
        // 3.保存对象
        menu = menuRepository.save(menu);
        // The returned id is read from the saved entity, which holds the generated key.
        return Result.newSuccess(menu.getId());
    }

    /**
     * 删除菜单
     * id指定的菜单存在，则删除指定菜单
     * 要删除的指定菜单不存在，则返回删除失败
     *
     * @param id
     * @return
     */
    @Transactional
    public Result<Boolean> deleteMenu(Long id) {
        // Unlike customer deletion, no linked records are checked here. A missing id fails without
        // deleting anything.
        Menu menu = menuRepository.findById(id).orElse(null);
        if (menu == null) {
            return Result.newFaild("指定菜单不存在，id：" + id);
        }
        menuRepository.delete(menu);
        return Result.newSuccess(true);
    }

    /**
     * Every id is resolved before anything is deleted, so one unknown id fails the whole call and
     * removes nothing. An empty list deletes nothing and still reports success.
     */
    @Transactional
    public Result<Boolean> deleteMenuBatch(List<Long> ids) {
        List<Menu> menuList = new ArrayList<>();
        for (Long id : ids) {
            Menu menu = menuRepository.findById(id).orElse(null);
            if (menu == null) {
                return Result.newFaild("指定菜单不存在，id：" + id);
            }
            menuList.add(menu);
        }
        menuRepository.deleteAll(menuList);
        return Result.newSuccess(true);
    }

    /**
     * 更新菜单属性
     * 装配成菜单实体对象,如果code已被其他菜单使用,则提示更新失败
     * 如果指定菜单不存在,则直接提示更新失败
     * 如果指定菜单存在,则执行更新操作
     *
     * @param menuDto
     * @return
     */
    @Transactional
    public Result<Boolean> updateMenu(MenuDto menuDto) {
        Long id = menuDto.getId();
        Menu menu = menuRepository.findById(id).orElse(null);
        if (menu == null) {
            return Result.newFaild("指定菜单不存在，id：" + id);
        }
        String code = menuDto.getCode();
        // The code may stay the same or change, but it must not belong to another menu. Updating
        // menu 5 with a code held by menu 5 passes; with a code held by menu 8 it fails. The menu
        // variable is reused for this lookup.
        menu = menuRepository.findByCode(code);
        if (menu != null) {
            if (!menu.getId().equals(menuDto.getId())) {
                return Result.newFaild("指定菜单已存在，code：" + code);
            }
        }
        // The saved entity is built entirely from the DTO; the loaded menu only confirmed that the
        // id exists.
        menu = CrmUtils.modelMap(menuDto, Menu::new);
        menuRepository.save(menu);
        return Result.newSuccess(true);
    }

    /**
     * 查询菜单属性
     *
     * @param id
     * @return Result(menuDto)
     */
    public Result<MenuDto> getById(Long id) {
        Menu menu = menuRepository.findById(id).orElse(null);
        if (menu == null) {
            return Result.newFaild("指定菜单不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(menu,MenuDto::new));
    }

    /**
     * 列表查询,返回所有菜单
     *
     * @return List(menuDto)
     */
    public Result<List<MenuDto>> findList() {
        List<Menu> menuList = menuRepository.findAll();
        List<MenuDto> menuDtoList = menuList.stream()
                .map(menu -> CrmUtils.modelMap(menu,MenuDto::new))
                .collect(Collectors.toList());
        return Result.newSuccess(menuDtoList);
    }

    /**
     * 模糊查询菜单
     * @param parentId
     * @param code
     * @param name
     * @param page
     * @param rows
     * @return
     */
    public Result<Page<MenuDto>> getLikeCodeAndName(Long parentId,String code,
                                                    String name, Integer page, Integer rows) {
        Page<Menu> menuPage;
        // A null parentId selects the overload without a parent filter; otherwise the overload
        // that also filters by parentId is used. Both take a 1-based page.
        if (parentId == null) {
            menuPage = menuRepository.getLikeCodeAndName(code, name,
                    PageRequest.of(page - 1, rows));
        } else {
            menuPage = menuRepository.getLikeCodeAndName(parentId,code, name,
                    PageRequest.of(page - 1, rows));
        }
        Page<MenuDto> menuDtoPage = menuPage.map(menu -> CrmUtils.modelMap(menu,MenuDto::new));
        return Result.newSuccess(menuDtoPage);
    }


    /**
     * 给指定角色分配或取消菜单
     *
     * @param roleCode
     * @param menuCode
     * @param isAssign
     * @return
     */
    @Transactional
    public Result<Boolean> assignMenuToRole(String roleCode, String menuCode, Boolean isAssign) {
        // 1.如果根据menuCode未查询到menu,则直接提示
        Menu menu = menuRepository.findByCode(menuCode);
        // The menu is checked before the role, so when both codes are unknown the message names
        // the menu.
        if (menu == null) {
            return Result.newFaild("指定菜单不存在，menuCode：" + menuCode);
        }
        // 2.如果根据roleCode未查询到role,则直接提示
        Role role = roleRepository.findByCode(roleCode);
        if (role == null) {
            return Result.newFaild("指定角色不存在，roleCode：" + roleCode);
        }
        // 3.如果删除,则判断roleCode和menuCode是否存在关联关系,如果存在,则删除关联关系
        // 4.如果添加,则判断roleCode和menuCode是否存在关联关系,如果存在,直接成功,否则插入关联关系
        RoleMenu roleMenu = roleMenuRepository.findRoleMenu(roleCode, menuCode);
        // isAssign is unboxed, so null throws NullPointerException. The call is idempotent:
        // assigning an existing link or removing a missing one changes nothing and still succeeds,
        // so assigning twice stores a single RoleMenu row.
        if (isAssign) {
            if (roleMenu == null) {
                roleMenuRepository.save(new RoleMenu(role, menu));
            } else {
                return Result.newSuccess(true);
            }
        } else {
            if (roleMenu != null) {
                roleMenuRepository.delete(roleMenu);
            } else {
                return Result.newSuccess(true);
            }
        }

        return Result.newSuccess(true);
    }

    /**
     * 获取指定角色的所有菜单列表
     * @param roleCode
     * @return
     */
    public Result<List<MenuDto>> getRoleMenus(String roleCode) {
        Role role = roleRepository.findByCode(roleCode);
        if (role == null) {
            return Result.newFaild("指定角色不存在，roleCode："+ roleCode);
        } else {
            // The menus come from the role entity's own collection rather than from
            // RoleMenuRepository, and the list follows that set's iteration order.
            Set<Menu> menuList = role.getRoleMenus();
            List<MenuDto> menuDtoList = menuList.stream()
                    .map(menu -> CrmUtils.modelMap(menu,MenuDto::new))
                    .collect(Collectors.toList());
            return Result.newSuccess(menuDtoList);
        }
    }
}
