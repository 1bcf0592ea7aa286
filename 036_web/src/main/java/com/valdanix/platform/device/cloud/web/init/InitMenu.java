/*
 * Saves menu rows from MenuEnum in two batches: top-level constants first, then every constant
 * with a parent. It returns a map from constant to saved id that InitButton and InitRole use. The
 * split is needed because a child's parentId is the id its parent received when saved.
 */
package com.valdanix.platform.device.cloud.web.init;

import com.valdanix.platform.device.cloud.web.dao.MenuRepository;
import com.valdanix.platform.device.cloud.web.entity.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InitMenu{



	Map<MenuEnum,String> init(MenuRepository menuRepository){
		Map<MenuEnum,String> result = new HashMap<MenuEnum,String>();//menu <code,id>

		List<Menu> root = new ArrayList<Menu>();
		List<Menu> others = new ArrayList<Menu>();

		MenuEnum[] menus = MenuEnum.values();
		for(MenuEnum menuEnum:menus){
			if(null==menuEnum.getParent()){
				// top-level menus use "-1" as parent id
				root.add(newMenu("-1",menuEnum));
			}
		}

		List<Menu> firstBack = menuRepository.saveAll(root);
		firstBack.forEach(m -> result.put(MenuEnum.valueOf(m.getCode()),m.getId()));

		// Only parents saved in the first batch are in result here, so a constant whose parent
		// itself has a parent gets a null parentId.
		for(MenuEnum menuEnum:menus){
			if(null!=menuEnum.getParent()){
				others.add(newMenu(result.get(menuEnum.getParent()),menuEnum));
			}
		}

		List<Menu> secondBack = menuRepository.saveAll(others);
		secondBack.forEach(m -> result.put(MenuEnum.valueOf(m.getCode()),m.getId()));
		return result;
	}

	Menu newMenu(String parentId,MenuEnum menuEnum) {
		Menu menu =  new Menu();
		menu.setCode(menuEnum.name());
		menu.setDescription(menuEnum.getDescription());
		menu.setIcon(menuEnum.getIcon());
		menu.setName(menuEnum.getName());
		menu.setParentId(parentId);
		menu.setPath(menuEnum.getPath());
		menu.setSort(menuEnum.getSort());
		return menu;
	}
}
