package com.valdanix.platform.device.cloud.web.util;

import com.valdanix.platform.device.cloud.web.entity.Button;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a tree shown by the front end (the user's menus, the device tree): id, name, parent id,
 * sort (0 when none is given), path, icon, code, the buttons of a menu and the child nodes.
 */
public class MenuTreeNode implements Serializable {

    private String id;

    private String name;

    private String parentId;

    private Integer sort;

    private String path;

    private String icon;

    private String code;

    private List<Button> buttons;

    private final MenuList children = new MenuList();

    public MenuTreeNode(String id, String name, String parentId, Integer sort) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.sort = sort == null ? 0 : sort;
    }

    /**
     * Adds a child node, in sort order.
     */
    public void add(MenuTreeNode child) {
        children.add(child);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public Integer getSort() {
        return sort;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public MenuList getChildren() {
        return children;
    }
}
