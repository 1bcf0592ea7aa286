/*
 * Builds the Spring Security principal for a login whose username field carries a JSON object of
 * user fields instead of a plain name. loadUserByUsername parses that JSON into a UserInfo and
 * loads the roles linked to the user. Only when no roles are linked does it ask the UMS user
 * service for a root role to fall back on. The final role list drives the authorities, menus and
 * buttons, which are packed with the user into a UserDetailsImpl.
 */
package com.valdanix.platform.device.cloud.web.config;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.service.imp.UserServiceImp;
import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;
import com.valdanix.platform.device.cloud.web.dao.MenuRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleButtonRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleMenuRepository;
import com.valdanix.platform.device.cloud.web.dao.RoleRepository;
import com.valdanix.platform.device.cloud.web.dao.UserRoleRepository;
import com.valdanix.platform.device.cloud.web.entity.Button;
import com.valdanix.platform.device.cloud.web.entity.Menu;
import com.valdanix.platform.device.cloud.web.entity.Role;
import com.valdanix.platform.device.cloud.web.entity.RoleButton;
import com.valdanix.platform.device.cloud.web.entity.RoleMenu;
import com.valdanix.platform.device.cloud.web.entity.UserInfo;
import com.valdanix.platform.device.cloud.web.entity.UserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class CustomUserService implements UserDetailsService {

  @Resource
  private UserRoleRepository userRoleRepository;

  @Resource
  private RoleRepository roleRepository;

  @Resource
  private RoleButtonRepository roleButtonRepository;

  @Resource
  private ButtonRepository buttonRepository;

  @Resource
  private RoleMenuRepository roleMenuRepository;

  @Resource
  private MenuRepository menuRepository;

  @Resource
  private UserServiceImp UserService;


  @Override
  public UserDetails loadUserByUsername(String userinfo) throws UsernameNotFoundException {
    if(StringUtils.isBlank(userinfo)){
      throw new UsernameNotFoundException("传递的用户信息不能为空");
    }
    JSONObject object = JSONObject.parseObject(userinfo);
    UserInfo user =new UserInfo();
    user.setName(object.getString("name"));
    user.setStaffId(object.getString("staffId"));
    user.setTenantId(object.getString("tenantId"));
    user.setUserId(object.getString("userId"));
    user.setUserName(object.getString("userName"));
    if(StringUtils.isBlank(user.getUserId())){
      throw new UsernameNotFoundException("传递的用户信息不全");
    }
    List<Role> roles = getRoles(user.getUserId());
    Role defaultRole=null;
    // The fallback is looked up only when the user has no linked roles, so a user with any own
    // role never gets ADMINISTRATOR or UMSSYSTEMADMIN from UMS.
    if (roles.isEmpty()) {
      defaultRole=this.getDefaultRole(user);
    }
    if(null!=defaultRole){
      roles.add(defaultRole);
    }
    String defaultRoleCode=null==defaultRole?null:defaultRole.getCode();
    // A blank tenantId is accepted only when the fallback role's code is ADMINISTRATOR. For
    // example, a user with no linked roles whose UMS roles include manageRootRole may log in
    // without a tenant, while a user with linked roles always needs one.
    if(!Role.RoleCode.ADMINISTRATOR.name().equals(defaultRoleCode)&&StringUtils.isBlank(user.getTenantId())){
      throw new UsernameNotFoundException("传递的用户信息不全");
    }

    List<GrantedAuthority> auths =getRoleCodes(roles);
    List<Menu> menus = getMenus(roles);
    List<Button> myButtons = getButtons(roles);
    return new UserDetailsImpl(user, auths, menus, myButtons,roles);
  }

  /*
    是否是管理员
   */
  private  Role getDefaultRole(UserInfo user){
    user.setUmsSystemAdmin(false);
    Result<List<Map<String, Object>>> result=UserService.dataList(user.getUserId());
    if(null==result.getRet()||result.getRet().isEmpty()){
      return null;
    }
    for(Map<String, Object> roleDto:result.getRet()){
      if("1".equals(roleDto.get("roleType"))&&("systemRootRole".equals(roleDto.get("code"))||"tenantRootRole".equals(roleDto.get("code")))){
        user.setUmsSystemAdmin(true);
        return roleRepository.findByCode(Role.RoleCode.UMSSYSTEMADMIN.name());
      }else if("1".equals(roleDto.get("roleType"))&&"manageRootRole".equals(roleDto.get("code"))) {
        user.setUmsRoot(true);
        Role root = roleRepository.findByCode(Role.RoleCode.ADMINISTRATOR.name());
        if (null == root) {
          root = new Role();
          root.setCode(Role.RoleCode.ADMINISTRATOR.name());
          root.setId("-1");
          return root;
        }
        return root;
      }
    }
    return null;
  }

  /**
   * 获取角色
   * @param userId
   * @return
   */
  private List<Role> getRoles(String userId){
    List<Role> auths= new ArrayList<Role>();
    List<UserRole> userRoles = userRoleRepository.findByUserId(userId);
    if(userRoles.isEmpty()){
      return auths;
    }
    List<String> roleIds = userRoles.stream().map(e -> e.getRoleId()).collect(Collectors.toList());
    return roleRepository.findAllById(roleIds);
  }

  /**
   * 获取角色CODE
   * @param roles
   * @return
   */
  private List<GrantedAuthority> getRoleCodes(List<Role> roles){
    List<GrantedAuthority> auths= new ArrayList<GrantedAuthority>();
    if(roles.isEmpty()){
      return auths;
    }
    auths =  roles.stream().map(r -> new SimpleGrantedAuthority(r.getCode())).collect(Collectors.toList());
    return auths;
  }

  /**
   * 获取菜单
   * @param roles
   * @return
   */
  private List<Menu> getMenus(List<Role> roles){
    if(roles.isEmpty()){
      return new ArrayList<Menu>();
    }
    boolean isAdmin = roles.stream().anyMatch(r -> Role.RoleCode.ADMINISTRATOR.name().equals(r.getCode()));
    if (isAdmin) {// 超级管理员拥有所有菜单、按钮权限
      return menuRepository.findAll();
    }
    List<String> roleIds = roles.stream().map(r -> r.getId()).collect(Collectors.toList());
    List<RoleMenu> roleMenus = roleMenuRepository.findByRoleIdIn(roleIds);
    if(roleMenus.isEmpty()){
      return new ArrayList<Menu>();
    }
    List<String> menuIds = roleMenus.stream().map(r -> r.getMenuId()).collect(Collectors.toList());
    return menuRepository.findAllById(menuIds);
  }

  /**
   * 获取按钮
   * @param roles
   * @return
   */
  private List<Button> getButtons(List<Role> roles){
    if(roles.isEmpty()){
      return new ArrayList<Button>();
    }
    boolean isAdmin = roles.stream().anyMatch(r -> Role.RoleCode.ADMINISTRATOR.name().equals(r.getCode()));
    if(isAdmin){
      return buttonRepository.findAll();
    }
    List<String> roleIds = roles.stream().map(r -> r.getId()).collect(Collectors.toList());
    List<RoleButton> roleButtons = roleButtonRepository.findByRoleIdIn(roleIds);
    if(roleButtons.isEmpty()){
      return new ArrayList<Button>();
    }
    List<String> mybuttons = roleButtons.stream().map(r -> r.getButtonId()).collect(Collectors.toList());
    return buttonRepository.findAllById(mybuttons);
  }
}
