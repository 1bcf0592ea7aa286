/*
 * JPA entity for a role identified by a mutable natural id code, linked to menus and buttons
 * through RoleMenu and RoleButton join entities that the role owns with full cascade and orphan
 * removal. Callers see and set plain Menu and Button sets, and the accessors translate them to and
 * from join rows. Saving the role after a setter writes the new links and deletes the dropped
 * ones.
 */
package com.valdanix.platform.crm.model.security;

import com.valdanix.platform.crm.model.BaseModel;
import com.valdanix.platform.crm.model.Button;
import com.valdanix.platform.crm.model.Menu;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.NaturalId;

/**
 * 角色
 */
@Entity
@Table(name="role")
public class Role extends BaseModel {
    /**
     * The natural id is marked mutable, so Hibernate allows the code to change after the role is
     * persisted.
     */
    @Column(name = "code", nullable = false)
    @NaturalId(mutable = true)
    private String code;

    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "description")
    private String description;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "role")
    @ForeignKey(name = "none")
    @OrderBy("id asc")
    private Set<RoleMenu> roleMenus;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "role")
    @ForeignKey(name = "none")
    @OrderBy("id asc")
    private Set<RoleButton> roleButtons;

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

    /**
     * Builds a fresh LinkedHashSet of menus from the join rows in their id order; a role with no
     * rows gives an empty set, and changes to the returned set do not touch the role.
     */
    public Set<Menu> getRoleMenus() {
        Set<Menu> menus = new LinkedHashSet<>();
        if (roleMenus == null) {
            return menus;
        }
        for (RoleMenu roleMenu: roleMenus) {
            menus.add(roleMenu.getMenu());
        }
        return menus;
    }

    /**
     * Replaces the contents of the field with new join rows for each given menu. A null argument
     * throws NullPointerException.
     */
    public void setRoleMenus(Set<Menu> menus) {
        // Clearing the existing set in place, rather than assigning a new one, keeps the
        // collection Hibernate manages, which orphan removal needs to delete the dropped join
        // rows.
        if (this.roleMenus == null) {
            this.roleMenus = new LinkedHashSet<>();
        } else {
            this.roleMenus.clear();
        }
        for (Menu menu: menus) {
            this.roleMenus.add(new RoleMenu(this, menu));
        }
    }

    public Set<Button> getRoleButtons() {
        Set<Button> buttons = new LinkedHashSet<>();
        if (roleButtons == null) {
            return buttons;
        }
        for (RoleButton roleButton: roleButtons) {
            buttons.add(roleButton.getButton());
        }
        return buttons;
    }

    public void setRoleButtons(Set<Button> buttons) {
        if (this.roleButtons == null) {
            this.roleButtons = new LinkedHashSet<>();
        } else {
            this.roleButtons.clear();
        }
        for (Button button: buttons) {
            this.roleButtons.add(new RoleButton(this, button));
        }
    }
}
