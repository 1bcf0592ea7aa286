/*
 * Maps a back-office button to the button table, adding its own columns to the generated id from
 * BaseEntity. type is stored as the enum constant's name, so the column holds GLOBAL or MENU.
 * Renaming a constant therefore breaks rows already saved. The class itself enforces nothing about
 * how menuId and type relate.
 */
package com.valdanix.platform.device.cloud.web.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * A button of the back office: a request path a role must be granted, on a menu or global.
 */
@Entity
@Table(name = "button")
public class Button extends BaseEntity {

    private String code;

    private String name;

    private String description;

    private String icon;

    /**
     * Id of the menu the button sits on; nothing here requires it to be set when type is MENU or
     * empty when GLOBAL.
     */
    private String menuId;

    private String path;

    /**
     * Boxed, so a row may leave it null; no default is set here.
     */
    private Boolean display;

    /**
     * Order key, boxed and possibly null; nothing here sorts by it.
     */
    private Integer sort;

    @Enumerated(EnumType.STRING)
    private ButtonType type;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public ButtonType getType() {
        return type;
    }

    public void setType(ButtonType type) {
        this.type = type;
    }

    /**
     * Where a button belongs: to every page (GLOBAL) or to one menu (MENU).
     */
    public enum ButtonType {
        /**
         * The column stores these names, not ordinals, so reordering the constants is harmless but
         * renaming one is not.
         */
        GLOBAL, MENU
    }
}
