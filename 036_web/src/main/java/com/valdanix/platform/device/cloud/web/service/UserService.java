/*
 * Serves user and staff operations for the current tenant by calling the user and department
 * services and reshaping their map-shaped results into pages, flags and a menu tree. The tenant id
 * comes from the current user on every call that needs one. create adds a staff record, reads it
 * back by code to get its id, then adds a login user linked to that id. loadUserInfo stores global
 * button codes and per-menu button codes on the current principal. checkViewButton only reads
 * those stored lists, so it sees what the last loadUserInfo call put there.
 */
package com.valdanix.platform.device.cloud.web.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.ums.dto.CloudStaffDto;
import com.valdanix.cloud.ums.dto.CloudUserDto;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.service.imp.DepartmentServiceImp;
import com.valdanix.platform.device.cloud.service.imp.UserServiceImp;
import com.valdanix.platform.device.cloud.web.entity.BaseEntity;
import com.valdanix.platform.device.cloud.web.entity.Button;
import com.valdanix.platform.device.cloud.web.entity.Menu;
import com.valdanix.platform.device.cloud.web.entity.UserInfo;
import com.valdanix.platform.device.cloud.web.util.MenuTreeNode;
import com.valdanix.platform.device.cloud.web.util.UserUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class UserService {

	@Resource
	private UserServiceImp umsUserService;

	@Resource
	private DepartmentServiceImp umsDepartmentService;

	/**
	 * @param code 用户code
	 * @param name     用户名称
	 * @param pageable 为空时取第1页，每页10条
	 */
	public Result<Page<?>> page(String code, String name, Pageable pageable) {
		if (null == pageable) {
			pageable = PageRequest.of(Integer.valueOf(1), Integer.valueOf(10));

		}
		// Page number and size pass through unchanged from the pageable, and the same pageable is
		// echoed into the returned PageImpl.
		Result<Map<String, Object>> result = umsUserService.getUserPageList(UserUtil.getCurrentUser().getTenantId(), name, code, pageable.getPageNumber(), pageable.getPageSize());
		// A null result or a null payload gives an empty page with total 0 instead of an error.
		if ((null != result) && (null != result.getRet())) {
			// The rows value is turned into fastjson text and parsed back into a plain ArrayList,
			// so its elements become generic JSON values rather than the service's own types.
			List<?> content = (List) JSONObject.parseObject(JSON.toJSONString(((Map<?, ?>) result.getRet()).get("rows")), ArrayList.class);

			// total is parsed from its string form, so a number or a numeric string both work; for
			// example 37 becomes 37L.
			return Result.newSuccess(new PageImpl<>(content, pageable, Long.valueOf(String.valueOf(((Map<?, ?>) result.getRet()).get("total")))));
		}

		return Result.newSuccess(new PageImpl<>(new ArrayList<>(), pageable, Long.valueOf(0)));
	}


	public Result<?> findOneStaff(String id) {
		// A null or blank id fails here, before the user service is called.
		if (StringUtils.isBlank(id)) {
			return Result.newFaild("ID不能为空");
		}

		return umsUserService.loadStaffDtl(id);
	}


	/**
	 * 创建员工，用户
	 *
	 * @param code         员工编码
	 * @param name         员工名称
	 */
	public Result<Boolean> create(String token, String code, String name, String userName, String password) {
		Result<Map<String, Object>> userResult = umsUserService.findByUserName(userName);
		// The request is refused if the lookup failed (rc 1) or found an existing user, so a taken
		// username stops before any record is created.
		if (1 == userResult.getRc()) {
			return Result.newFaild(userResult.getErr());
		}
		if (null != userResult.getRet()) {
			return Result.newFaild("用户名userName已存在");
		}
		// The staff record starts with status 0 and beenDeleted 0 and takes the tenant's first
		// department.
		CloudStaffDto staffDto = new CloudStaffDto();
		staffDto.setCode(code);
		staffDto.setName(name);
		staffDto.setUserName(userName);
		staffDto.setPassword(password);
		staffDto.setDepartmentId(randomDepartmentId());
		staffDto.setStatus(Integer.valueOf(0));
		staffDto.setBeenDeleted(Integer.valueOf(0));
		staffDto.setTenantId(UserUtil.getCurrentUser().getTenantId());

		Result<Boolean> staffCreate = umsUserService.add(token, staffDto);
		if (1 == staffCreate.getRc()) {
			return Result.newFaild(staffCreate.getErr());
		}
		// add returns only a Boolean and no id, so the new staff row is fetched back by code, and
		// its id links the login user created next.
		Result<Map<String, Object>> result = umsUserService.getStaffByCode(token, code);
		if (1 == result.getRc()) {
			return Result.newFaild(result.getErr());
		}
		String staffId = String.valueOf(((Map<?, ?>) result.getRet()).get("id"));
		CloudUserDto user = new CloudUserDto();
		user.setUserName(userName);
		user.setPassword(password);
		user.setStaffId(staffId);
		user.setStatus(Integer.valueOf(0));
		user.setBeenDeleted(Integer.valueOf(0));
		return umsUserService.enableAdd(user);
	}

	private String randomDepartmentId() {
		// 取租户下第一个部门id，查询失败或无部门时返回默认id
		Result<Map<String, Object>> result = umsDepartmentService.pageList(UserUtil.getCurrentUser().getTenantId(), "", null, null, null, null);
		if (1 == result.getRc()) {
			return "999999999999999";
		}
		// total is compared in string form, so both 0 and "0" count as no departments.
		Object total = ((Map<?, ?>) result.getRet()).get("total");
		if ("0".equals(String.valueOf(total))) {
			return "999999999999999";
		}
		Object rows = ((Map<?, ?>) result.getRet()).get("rows");
		// rows is serialized and parsed again so that the first element can be read as a Map,
		// whatever type the service returned.
		JSONArray array = JSONArray.parseArray(JSON.toJSONString(rows));
		Map<?, ?> row = (Map<?, ?>) JSONObject.parseObject(JSON.toJSONString(array.get(0)), Map.class);

		return String.valueOf(row.get("id"));
	}

	/**
	 * 更新员工
	 */
	public Result<Boolean> update(String staffId, String code, String name) {
		CloudStaffDto staffDto = new CloudStaffDto();
		staffDto.setId(staffId);
		staffDto.setCode(code);
		staffDto.setName(name);
		// The department is looked up again on every update, so an updated staff member moves to
		// the tenant's current first department.
		staffDto.setDepartmentId(randomDepartmentId());
		staffDto.setTenantId(UserUtil.getCurrentUser().getTenantId());
		return umsUserService.update(staffDto);
	}

	public Result<Boolean> delete(String id) {
		if (StringUtils.isBlank(id)) {
			return Result.newFaild("id不能为空");
		}
		// The single id is wrapped in an array for the batch delete.
		return umsUserService.deletes(new String[] { id });
	}

	public Result<Boolean> resetPassword(String userId) {
		return umsUserService.resetPassword(userId);
	}


	public Result<Object> changePassword(String token, String oldPassword, String newPassword) {
		return umsUserService.changePassword(token, oldPassword, newPassword);
	}


	public Result<Map<String, Object>> loadUserInfo() {
		UserInfo user = UserUtil.getCurrentUser();
		List<Menu> menus = UserUtil.getCurrentPrincipal().getMenus();

		List<Button> buttons = UserUtil.getCurrentPrincipal().getMyButtons();

		// The returned map has three keys: userInfo, globalButtons and menus.
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("userInfo", user);


		List<Button> globalButtons = new ArrayList<Button>();

		Map<String, List<Button>> buttonMap = new HashMap<String, List<Button>>();
		// Null or hidden buttons are dropped. A button with no menu id and GLOBAL type is global;
		// any other button goes into a list keyed by its menu id, which may be null or blank.
		for (Button button : buttons) {
			if ((null == button) || (!(button.getDisplay().booleanValue()))) {
				continue;
			}
			if ((StringUtils.isBlank(button.getMenuId())) && (Button.ButtonType.GLOBAL.equals(button.getType()))) {
				globalButtons.add(button);
			} else {
				List<Button> buttonMapValue = null;
				if (buttonMap.containsKey(button.getMenuId())) {
					buttonMapValue = buttonMap.get(button.getMenuId());
					buttonMapValue.add(button);
				} else {
					buttonMapValue = new ArrayList<Button>();
					buttonMapValue.add(button);
					buttonMap.put(button.getMenuId(), buttonMapValue);
				}
			}
		}
		info.put("globalButtons", globalButtons);

		List<String> globalButtonCodes = globalButtons.stream().map(b -> b.getCode()).collect(Collectors.toList());
		// The global codes are cached on the principal so that checkViewButton can use them later.
		UserUtil.getCurrentPrincipal().setGlobalButtonCodes(globalButtonCodes);

		Map<String, List<String>> menuViewButtons = new HashMap<String, List<String>>();
		// Each menu becomes a tree node keyed by id, and duplicate ids make toMap throw
		// IllegalStateException. Nodes that have buttons also record their button codes under the
		// menu's code, not its id, in menuViewButtons.
		Map<String, MenuTreeNode> all = menus.stream().collect(Collectors.toMap(BaseEntity::getId, m -> {
			MenuTreeNode node = new MenuTreeNode(m.getId(), m.getName(), m.getParentId(), m.getSort());

			if (StringUtils.isNotBlank(m.getPath())) {
				// 去掉路径开头的非字母字符
				char[] path = m.getPath().toCharArray();
				// start ends at the index of the first letter: "/device/list" gives 1 and the path
				// "device/list". With no letter it stops at the last index, so "//" keeps "/".
				int start = 0;
				for (int i = 0; i < path.length; ++i) {
					start = i;
					if (((path[i] >= 'A') && (path[i] <= 'Z')) || ((path[i] >= 'a') && (path[i] <= 'z'))) {
						break;
					}
				}

				node.setPath(m.getPath().substring(start, m.getPath().length()));
			}
			node.setIcon(m.getIcon());
			node.setCode(m.getCode());

			if (buttonMap.containsKey(m.getId())) {
				node.setButtons(buttonMap.get(m.getId()));
				List<String> curMenuButtonCodes = node.getButtons().stream().map(b -> b.getCode()).collect(Collectors.toList());
				menuViewButtons.put(m.getCode(), curMenuButtonCodes);
			}

			return node;
		}));
		UserUtil.getCurrentPrincipal().setMenuViewButtons(menuViewButtons);

		List<MenuTreeNode> root = new LinkedList<MenuTreeNode>();

		// Nodes with parentId "-1" become roots and every other node is attached to its parent's
		// node. Children are linked in map order, and only the root list is sorted below.
		for (MenuTreeNode node : all.values()) {
			if ("-1".equals(node.getParentId())) {
				root.add(node);
			} else {
				(all.get(node.getParentId())).add(node);
			}
		}

		root.sort(new Comparator<MenuTreeNode>() {
			@Override
			public int compare(MenuTreeNode o1, MenuTreeNode o2) {
				// Roots are sorted in ascending order of sort, so sorts 3, 1, 2 come out as 1, 2,
				// 3.
				return o1.getSort().intValue() - o2.getSort().intValue();
			}
		});
		info.put("menus", root);
		return Result.newSuccess(info);
	}

	public Result<Boolean> checkViewButton(String menuCode, String buttonCode) {
		// A blank menu code checks the global codes; otherwise the button must be listed under
		// that menu code in the map stored by loadUserInfo.
		if (StringUtils.isBlank(menuCode)) {
			return Result.newSuccess(Boolean.valueOf(UserUtil.getCurrentPrincipal().getGlobalButtonCodes().contains(buttonCode)));
		}
		if (!(UserUtil.getCurrentPrincipal().getMenuViewButtons().containsKey(menuCode))) {
			return Result.newSuccess(Boolean.valueOf(false));
		}

		return Result.newSuccess(Boolean.valueOf(((List<?>) UserUtil.getCurrentPrincipal().getMenuViewButtons().get(menuCode)).contains(buttonCode)));
	}
}
