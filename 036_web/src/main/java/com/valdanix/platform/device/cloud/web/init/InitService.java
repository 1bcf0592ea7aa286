/*
 * Spring component with two entry points. init empties the menu, button, role and link tables and
 * rebuilds them from the enums. createTenant registers one fixed tenant with the tenant service
 * through Feign clients and returns its details. init runs its steps in a fixed order, menus then
 * buttons then roles, because each step needs the id maps of the one before.
 */
package com.valdanix.platform.device.cloud.web.init;

import com.valdanix.cloud.ums.dto.TenantDto;
import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.rest.ITenantRestFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;
import com.valdanix.platform.device.cloud.web.dao.MenuRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleButtonRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleMenuRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleRepository;
import com.valdanix.platform.exception.ErrorCodeException;

import java.util.Map;

import javax.annotation.Resource;
import javax.transaction.Transactional;

import org.springframework.stereotype.Component;

@Component
public class InitService{

	@Resource
	private MenuRepository menuRepository;
	@Resource
	private ButtonRepository buttonRepository;
	@Resource
	private RoleRepository roleRepository;
	@Resource
	private RoleMenuRepository roleMenuRepository;
	@Resource
	private RoleButtonRepository roleButtonRepository;

	@Resource
	private ITenantFeignClient tenantFeignClient;
	@Resource
	private ITenantRestFeignClient tenantRestFeignClient;




	@Transactional
	public void init() {
		
		// Every table is emptied before rebuilding, so calling init twice leaves only the second
		// run's rows, with fresh ids.
		menuRepository.deleteAll();
		buttonRepository.deleteAll();
		roleRepository.deleteAll();
		roleMenuRepository.deleteAll();
		roleButtonRepository.deleteAll();
		
		Map<MenuEnum,String> menusMap = new InitMenu().init(menuRepository);
		Map<ButtonEnum,String> buttonsMap = new InitButton().init(buttonRepository, menusMap);
		new InitRole().init(roleRepository, roleMenuRepository, roleButtonRepository, menusMap, buttonsMap);
	}





	/**
	 * 设备云租户code
	 */
	public static final String tenantCode = "platformdevicecloudtenant";
	private static final String tenantName = "公共平台设备云租户";
	private static final String tenantUserName = "devicecloudtenantadmin";
	private static final String tenantPassword = "<TENANT_ADMIN_PASSWORD>";

	public Map<String,Object> createTenant(){
		

		TenantDto tenant = new TenantDto();
		
		tenant.setTenantCode(tenantCode);
		tenant.setTenantName(tenantName);
		tenant.setUserName(tenantUserName);
		tenant.setPassword(tenantPassword);
		tenant.setStatus(0);
		tenant.setBeenDeleted(0);

		// addBak reports success as a Boolean in data. Either a null or a false value raises
		// ErrorCodeException with code 500, carrying the service's msg and exception text.
		RestResultDto<Boolean> result = tenantFeignClient.addBak(tenant);
		
		if(null == result.getData() || !result.getData()){
			throw new ErrorCodeException(500,"初始化创建租户失败: "+result.getMsg()+
					" : "+result.getException());
		}

		// The lookup body is a JSON string built by concatenation, giving {"tenantCode":
		// "platformdevicecloudtenant"}. The code contains no quotes or backslashes, so nothing
		// needs escaping.
		RestResultDto<Map<String,Object>> detail = tenantRestFeignClient.getTenantByCode("{\"tenantCode\": \""+tenantCode+"\"}");

		if(null == detail.getData()){
			throw new ErrorCodeException(500,"获取初始化创建的租户失败: "+detail.getMsg()+
					" : "+detail.getException());
		}
		return detail.getData();
	}


}
