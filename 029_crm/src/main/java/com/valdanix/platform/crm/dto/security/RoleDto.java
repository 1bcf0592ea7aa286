/*
 * Serializable role bean carrying its code, name and description together with the menus and
 * buttons granted to it. Each grant list is an insertion-ordered set that starts empty.
 */
package com.valdanix.platform.crm.dto.security;

import com.valdanix.platform.crm.dto.ButtonDto;
import com.valdanix.platform.crm.dto.MenuDto;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Role as the API shows it, with the menus and buttons granted to it.
 */
public class RoleDto implements Serializable {

    private Long id;

    private String code;

    private String name;

    private String description;

    /**
     * MenuDto equality is by code, so adding two menus with the same code keeps the first one
     * added and ignores the second.
     */
    private Set<MenuDto> menus = new LinkedHashSet<>();

    private Set<ButtonDto> buttons = new LinkedHashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<MenuDto> getMenus() {
        return menus;
    }

    /**
     * Replaces the set itself; passing null makes getMenus return null instead of the empty
     * default.
     */
    public void setMenus(Set<MenuDto> menus) {
        this.menus = menus;
    }

    public Set<ButtonDto> getButtons() {
        return buttons;
    }

    public void setButtons(Set<ButtonDto> buttons) {
        this.buttons = buttons;
    }
}
