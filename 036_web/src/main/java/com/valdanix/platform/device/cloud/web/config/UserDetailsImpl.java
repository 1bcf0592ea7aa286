/*
 * Holds the logged-in user together with the roles, authorities, menus and buttons computed by
 * CustomUserService, and exposes them to Spring Security through UserDetails. The constructor
 * derives two flat lists once, the role codes and the button paths, so callers read them without
 * walking the entities again. globalButtonCodes and menuViewButtons stay null until their setters
 * are called.
 */
package com.valdanix.platform.device.cloud.web.config;

import com.valdanix.platform.device.cloud.web.entity.Button;
import com.valdanix.platform.device.cloud.web.entity.Menu;
import com.valdanix.platform.device.cloud.web.entity.Role;
import com.valdanix.platform.device.cloud.web.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 授权用户信息
 **/
public class UserDetailsImpl implements UserDetails {
	
	 private static final long serialVersionUID = 1L;
	 
	 private UserInfo user;
	 // 用户拥有的权限标识
	 private Collection<? extends GrantedAuthority> authorities;
	 // 角色
	 private List<Role> roles;
	 // 角色code集合
	 private List<String> roleCodes;
	 // 菜单
	 private List<Menu> menus;
	 // 按钮
	 private List<Button> myButtons;

	 /**
	  * Holds one path per button, in the same order as myButtons.
	  */
	 private List<String> myButtonsUrls;

	private List<String> globalButtonCodes;

	private Map<String, List<String>> menuViewButtons;
	 
	 /**
	  * myButtons and roles must be non-null, since isEmpty is called on both. Empty inputs give
	  * empty derived lists, not null ones.
	  */
	 public UserDetailsImpl(UserInfo user, List<GrantedAuthority> auths, List<Menu> menus, List<Button> myButtons,List<Role> roles) {
		 this.user = user;
		 this.authorities = auths;
		 this.roles = roles;
		 this.menus = menus;
		 this.myButtons = myButtons;
		 if(!myButtons.isEmpty()){
			 myButtonsUrls = myButtons.stream().map(b -> b.getPath()).collect(Collectors.toList());
		 }else{
			 myButtonsUrls = new ArrayList<String>();
		 }
		 if(!roles.isEmpty()){
			roleCodes = roles.stream().map(r -> r.getCode()).collect(Collectors.toList());
		 }else{
			 roleCodes = new ArrayList<String>();
		 }
	 }
	 
	 public UserInfo getUser() {
		 return this.user;
	 }
	 
	public List<Menu> getMenus() {
		return menus;
	}

	public List<Button> getMyButtons() {
		return myButtons;
	}
	 
	public List<String> getMyButtonsUrls(){
		return myButtonsUrls;
	}

	public List<Role> getRoles() {
		return roles;
	}
	
	public List<String> getRoleCodes() {
		return roleCodes;
	}

	 @Override
	 public Collection<? extends GrantedAuthority> getAuthorities() {
		 return this.authorities;
	 }
	
	 /**
	  * The id is the userId that loadUserByUsername requires to be non-blank.
	  */
	 public String getId() {
		 return this.user.getUserId();
	 }
	 
	 public String getPassword() {
		 return this.user.getTenantId();
	 }
	 public String getUsername() {
		return this.user.getUserName();
	 }
	
	 /**
	  * All four status checks return true, so Spring Security never rejects this user as expired,
	  * locked or disabled.
	  */
	 @Override
	 public boolean isAccountNonExpired() {
		return true;
	 }
	
	 @Override
	 public boolean isAccountNonLocked() {
		return true;
	 }
	
	 @Override
	 public boolean isCredentialsNonExpired() {
		return true;
	 }
	
	 @Override
	 public boolean isEnabled() {
		return true;
	 }

	public List<String> getGlobalButtonCodes() {
		return globalButtonCodes;
	}

	public void setGlobalButtonCodes(List<String> globalButtonCodes) {
		this.globalButtonCodes = globalButtonCodes;
	}

	public Map<String, List<String>> getMenuViewButtons() {
		return menuViewButtons;
	}

	public void setMenuViewButtons(Map<String, List<String>> menuViewButtons) {
		this.menuViewButtons = menuViewButtons;
	}
	 
}
