/*
 * Creates two preset roles, UMSSYSTEMADMIN with sort 2 and ADMINISTRATOR with sort 1, and grants
 * only the first a fixed set of menus and buttons by writing link rows. Menu and button ids come
 * from the maps InitMenu and InitButton return, so those must have run and saved first.
 * ADMINISTRATOR gets no link rows here; its description says it owns every menu and button and is
 * not permission-checked.
 */
package com.valdanix.platform.device.cloud.web.init;

import com.valdanix.platform.device.cloud.web.dao.RoleButtonRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleMenuRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleRepository;
import com.valdanix.platform.device.cloud.web.entity.Role;
import com.valdanix.platform.device.cloud.web.entity.RoleButton;
import com.valdanix.platform.device.cloud.web.entity.RoleMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InitRole{

	/**
	 * The saved UMSSYSTEMADMIN role is kept because its id, read from the object save returns, is
	 * the roleId of every link row. The ADMINISTRATOR result is not needed and is dropped.
	 */
	void init(RoleRepository roleRepository, RoleMenuRepository roleMenuRepository,
			RoleButtonRepository roleButtonRepository, Map<MenuEnum,String> menusMap, Map<ButtonEnum,String> buttonsMap) {
		
		Role role = new Role();
		role.setCode(Role.RoleCode.UMSSYSTEMADMIN.name());
		role.setDescription("ums的系统管理员对应的角色");
		role.setName("系统管理员");
		role.setSort(2);
		role.setPreinstall(true);
		Role ums = roleRepository.save(role);
		
		Role root = new Role();
		root.setCode(Role.RoleCode.ADMINISTRATOR.name());
		root.setDescription("超级管理员角色，最高权限，拥有所有菜单和按钮，不验证权限");
		root.setName("超级管理员");
		root.setSort(1);
		root.setPreinstall(true);
		roleRepository.save(root);
		
		// The two grants are independent, and each writes one batch of link rows keyed by the UMS
		// role id.
		umsRoleMenu(roleMenuRepository, ums.getId(), menusMap);
		umsRoleButton(roleButtonRepository, ums.getId(), buttonsMap);
	}
	
	/**
	 * Writes one RoleMenu row per allowed constant in a single saveAll. A constant absent from
	 * menusMap yields a row with a null menuId rather than an error, because Map.get returns null.
	 */
	private void umsRoleMenu(RoleMenuRepository roleMenuRepository,String roleId,Map<MenuEnum,String> menusMap) {
		// The loop grants nothing beyond the constants listed here, so each top-level and child
		// menu the role should see must appear itself. A new MenuEnum constant is not granted to
		// this role until it is added to this array.
		MenuEnum[] allow = {
				MenuEnum.B_C_HOMEPAGE,
				MenuEnum.B_C_DEVICE,
				MenuEnum.B_C_ALARM,
				MenuEnum.B_C_BASEINFO,
				MenuEnum.B_C_PERMISSION,
				MenuEnum.B_C_TENANT,
				MenuEnum.B_C_DEVICE_CURRENT,
				MenuEnum.B_C_DEVICE_HISTORY,
				MenuEnum.B_C_DEVICE_COLLECT,
				MenuEnum.B_C_ALARM_LIST,
				MenuEnum.B_C_ALARM_TYPE,
				MenuEnum.B_C_ALARM_RESOURCE,
				MenuEnum.B_C_ALARM_RULE,
				MenuEnum.B_C_ALARM_NOTIFY,
				MenuEnum.B_C_DEVICE_LIST,
				MenuEnum.B_C_BASEINFO_TYPE,
				MenuEnum.B_C_BASEINFO_FACTORTYPE,
				MenuEnum.B_C_PERMISSION_USER,
				MenuEnum.B_C_PERMISSION_ROLE,
				MenuEnum.B_C_TENANT_THIRDPARTYAPP
		};

		// The list is built whole and saved at once, so it holds allow.length rows, 20 for the
		// array above.
		List<RoleMenu> list = new ArrayList<RoleMenu>();
		for(MenuEnum menuEnum:allow) {
			RoleMenu roleMenu = new RoleMenu();
			roleMenu.setMenuId(menusMap.get(menuEnum));
			roleMenu.setRoleId(roleId);
			list.add(roleMenu);
		}
		roleMenuRepository.saveAll(list);
	}
	
	/**
	 * Grants buttons the same way umsRoleMenu grants menus: one RoleButton row per listed
	 * constant, saved in one batch, with a null buttonId for any constant buttonsMap lacks.
	 */
	private void umsRoleButton(RoleButtonRepository roleButtonRepository,String roleId,Map<ButtonEnum,String> buttonsMap) {
		// Nothing here compares a button's menu with the menus granted above, so the two arrays
		// must be kept in step by hand when either changes.
		ButtonEnum[] allow = {
				ButtonEnum.B_C_GLOBAL_ISADMIN,
				ButtonEnum.B_C_HOMEPAGE_PAGE,
				ButtonEnum.B_C_DEVICE_LIST_PAGE,
				ButtonEnum.B_C_DEVICE_LIST_TREE,
				ButtonEnum.B_C_DEVICE_LIST_LIST,
				ButtonEnum.B_C_DEVICE_LIST_FINDONE,
				ButtonEnum.B_C_DEVICE_LIST_FINDBYCODE,
				ButtonEnum.B_C_DEVICE_LIST_FINDTAG,
				ButtonEnum.B_C_DEVICE_LIST_FINDFACTOR,
				ButtonEnum.B_C_DEVICE_LIST_ADD,
				ButtonEnum.B_C_DEVICE_LIST_UPDATE,
				ButtonEnum.B_C_DEVICE_LIST_DELETE,	
				ButtonEnum.B_C_DEVICE_CURRENT_FINDONE,
				ButtonEnum.B_C_DEVICE_CURRENT_FINDBATCH,
				ButtonEnum.B_C_DEVICE_HISTORY_PAGE,
				ButtonEnum.B_C_DEVICE_COLLECT_LATEST,
				ButtonEnum.B_C_DEVICE_COLLECT_FIRST,
				ButtonEnum.B_C_DEVICE_COLLECT_LISTHISTORY,
				ButtonEnum.B_C_DEVICE_COLLECT_PAGE,
				ButtonEnum.B_C_DEVICE_COLLECT_GROUP,
				ButtonEnum.B_C_ALARM_LIST_FINDONE,
				ButtonEnum.B_C_ALARM_LIST_PAGECUR,
				ButtonEnum.B_C_ALARM_LIST_PAGEHIS,
				ButtonEnum.B_C_ALARM_LIST_PAGE,
				ButtonEnum.B_C_ALARM_LIST_DISPOSE,
				ButtonEnum.B_C_ALARM_LIST_DISPOSES,
				ButtonEnum.B_C_ALARM_LIST_DELETE,
				ButtonEnum.B_C_EVENT_RULE_ADD,
				ButtonEnum.B_C_EVENT_RULE_UPDATE,
				ButtonEnum.B_C_EVENT_RULE_DELETE,
				ButtonEnum.B_C_EVENT_RULE_PAGE,
				ButtonEnum.B_C_EVENT_RULE_FINDONE,
				ButtonEnum.B_C_THRESHOLD_RULE_ADD,
				ButtonEnum.B_C_THRESHOLD_RULE_UPDATE,
				ButtonEnum.B_C_THRESHOLD_RULE_DELETE,
				ButtonEnum.B_C_THRESHOLD_RULE_PAGE,
				ButtonEnum.B_C_THRESHOLD_RULE_FINDONE,		
				ButtonEnum.B_C_ALARM_TYPE_ADD,
				ButtonEnum.B_C_ALARM_TYPE_UPDATE,
				ButtonEnum.B_C_ALARM_TYPE_DELETE,
				ButtonEnum.B_C_ALARM_TYPE_PAGE,
				ButtonEnum.B_C_ALARM_TYPE_FINDONE,
				ButtonEnum.B_C_ALARM_TYPE_FINDBYCODE,
				ButtonEnum.B_C_ALARM_TYPE_FINDBYCODES,
				ButtonEnum.B_C_ALARM_TYPE_RANKADD,
				ButtonEnum.B_C_ALARM_RESOURCE_ADD,
				ButtonEnum.B_C_ALARM_RESOURCE_DELETE,
				ButtonEnum.B_C_ALARM_RESOURCE_PAGE,
				ButtonEnum.B_C_ALARM_RESOURCE_FINDONE,
				ButtonEnum.B_C_ALARM_NOTIFY_ADD,
				ButtonEnum.B_C_ALARM_NOTIFY_UPDATE,
				ButtonEnum.B_C_ALARM_NOTIFY_DELETE,
				ButtonEnum.B_C_ALARM_NOTIFY_PAGE,
				ButtonEnum.B_C_BASEINFO_TYPE_ADD,
				ButtonEnum.B_C_BASEINFO_TYPE_UPDATE,
				ButtonEnum.B_C_BASEINFO_TYPE_DELETE,
				ButtonEnum.B_C_BASEINFO_TYPE_PAGE,
				ButtonEnum.B_C_BASEINFO_TYPE_FINDONE,
				ButtonEnum.B_C_BASEINFO_TYPE_STATUSADD,
				ButtonEnum.B_C_BASEINFO_TYPE_STATUSUPDATE,
				ButtonEnum.B_C_BASEINFO_TYPE_STATUSDELETE,
				ButtonEnum.B_C_BASEINFO_TYPE_STATUSPAGE,
				ButtonEnum.B_C_BASEINFO_TYPE_COMPUTEADD,
				ButtonEnum.B_C_BASEINFO_TYPE_COMPUTEUPDATE,
				ButtonEnum.B_C_BASEINFO_TYPE_COMPUTEDELETE,
				ButtonEnum.B_C_BASEINFO_TYPE_COMPUTEPAGE,
				ButtonEnum.B_C_BASEINFO_TYPE_TAGTYPELIST,
				ButtonEnum.B_C_BASEINFO_TYPE_FACTORTYPELIST,
				ButtonEnum.B_C_BASEINFO_TYPE_JUDGMENTDATA,
				ButtonEnum.B_C_BASEINFO_TYPE_SUMMARYMODEL,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_ADD,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_UPDATE,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_DELETE,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_PAGE,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_VALUETYPE,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_SUMMARYMODEL,
				ButtonEnum.B_C_BASEINFO_FACTORTYPE_UNITLIST,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_ADD,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_UPDATE,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_DELETE,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_PAGE,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_TAGVALUEADD,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_TAGVALUEUPDATE,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_TAGVALUEDELETE,
				ButtonEnum.B_C_BASEINFO_LABELTYPE_TAGVALUEPAGE,
				ButtonEnum.B_C_BASEINFO_UNIT_ADD,
				ButtonEnum.B_C_BASEINFO_UNIT_UPDATE,
				ButtonEnum.B_C_BASEINFO_UNIT_DELETE,
				ButtonEnum.B_C_BASEINFO_UNIT_PAGE,
				ButtonEnum.B_C_BASEINFO_UNIT_LIST,
				ButtonEnum.B_C_PERMISSION_USER_PAGE,
				ButtonEnum.B_C_PERMISSION_USER_ADDROLE,
				ButtonEnum.B_C_PERMISSION_USER_REMOVEROLE,
				ButtonEnum.B_C_PERMISSION_USER_LISTROLE,
				ButtonEnum.B_C_PERMISSION_USER_MYROLE,
				ButtonEnum.B_C_PERMISSION_USER_ADD,
				ButtonEnum.B_C_PERMISSION_USER_UPDATE,
				ButtonEnum.B_C_PERMISSION_USER_DELETE,	
				ButtonEnum.B_C_PERMISSION_USER_RESET,
				ButtonEnum.B_C_PERMISSION_ROLE_ADD,
				ButtonEnum.B_C_PERMISSION_ROLE_UPDATE,
				ButtonEnum.B_C_PERMISSION_ROLE_DELETE,
				ButtonEnum.B_C_PERMISSION_ROLE_PAGE,
				ButtonEnum.B_C_PERMISSION_ROLE_MENUTREE,
				ButtonEnum.B_C_PERMISSION_ROLE_ALLBUTTON,
				ButtonEnum.B_C_PERMISSION_ROLE_MYMENU,
				ButtonEnum.B_C_PERMISSION_ROLE_MYALLBUTTON,
				ButtonEnum.B_C_PERMISSION_ROLE_ADDMENU,
				ButtonEnum.B_C_PERMISSION_ROLE_REMOVEMENU,
				ButtonEnum.B_C_PERMISSION_ROLE_ADDBUTTON,
				ButtonEnum.B_C_PERMISSION_ROLE_REMOVEBUTTON,
				ButtonEnum.B_C_PERMISSION_ROLE_BATCHADDBUTTON,
				ButtonEnum.B_C_PERMISSION_ROLE_BATCHREMOVEBUTTON,
				ButtonEnum.B_C_TENANT_THIRDPARTYAPP_ADD,
				ButtonEnum.B_C_TENANT_THIRDPARTYAPP_PAGE,
				ButtonEnum.B_C_TENANT_THIRDPARTYAPP_FINDONE,
				ButtonEnum.B_C_TENANT_THIRDPARTYAPP_RESET
		};

		List<RoleButton> list = new ArrayList<RoleButton>();
		// A constant listed twice would produce two identical link rows, since the loop does no
		// de-duplication.
		for(ButtonEnum buttonEnum:allow) {
			RoleButton entity = new RoleButton();
			entity.setButtonId(buttonsMap.get(buttonEnum));
			entity.setRoleId(roleId);
			list.add(entity);
		}
		// This batch is the last write of the init run started by InitService.
		roleButtonRepository.saveAll(list);

	}
}
