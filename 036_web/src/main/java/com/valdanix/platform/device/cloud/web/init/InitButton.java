/*
 * Builds one Button row per ButtonEnum constant, links each to its menu's saved id from the map
 * InitMenu returns, saves them in one batch, and returns a map from constant to saved id for
 * InitRole. It must run after menus are saved.
 */
package com.valdanix.platform.device.cloud.web.init;

import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;
import com.valdanix.platform.device.cloud.web.entity.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InitButton{

	/**
	 * A constant whose menu is missing from menusMap gets a null menuId, just like one with no
	 * menu. The code stored is the enum name, so valueOf maps each saved row back to its constant.
	 */
	Map<ButtonEnum,String> init(ButtonRepository buttonRepository, Map<MenuEnum,String> menusMap) {
		Map<ButtonEnum,String> result = new HashMap<ButtonEnum,String>();//button <code,id>
		
		List<Button> list = new ArrayList<Button>();
		for(ButtonEnum buttonEnum:ButtonEnum.values()) {
			if(null==buttonEnum.getMenu()) {
				list.add(newButton(null,buttonEnum));
			}else {
				list.add(newButton(menusMap.get(buttonEnum.getMenu()),buttonEnum));
			}
		}
		
		List<Button> listBack = buttonRepository.saveAll(list);
		
		listBack.forEach(b -> result.put(ButtonEnum.valueOf(b.getCode()), b.getId()));
		
		return result;
	}
	
	
	Button newButton(String menuId,ButtonEnum buttonEnum) {
		Button button = new Button();
		button.setCode(buttonEnum.name());
		button.setDescription(buttonEnum.getDescription());
		button.setIcon(buttonEnum.getIcon());
		button.setMenuId(menuId);
		button.setName(buttonEnum.getName());
		button.setPath(buttonEnum.getPath());
		button.setDisplay(buttonEnum.getShow());
		button.setSort(buttonEnum.getSort());
		button.setType(buttonEnum.getType());
		return button;
	}
}
