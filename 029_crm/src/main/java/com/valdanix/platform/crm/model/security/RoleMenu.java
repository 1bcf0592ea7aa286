/*
 * Maps a grant row that links a role to a menu through their code columns rather than their ids,
 * with no database foreign key on either side. A row is fixed once built and has only getters, so
 * changing a grant means removing the row and adding another.
 */
package com.valdanix.platform.crm.model.security;

import com.valdanix.platform.crm.model.BaseModel;
import com.valdanix.platform.crm.model.Menu;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Grant of a menu to a role, joined on the two codes.
 */
@Entity
@Table(name = "role_menu")
public class RoleMenu extends BaseModel {

    @ManyToOne
    @JoinColumn(name = "role_code", referencedColumnName = "code",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Role role;

    /**
     * menu_code holds the menu's code, so a menu whose code changes no longer matches its existing
     * rows.
     */
    @ManyToOne
    @JoinColumn(name = "menu_code", referencedColumnName = "code",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Menu menu;

    protected RoleMenu() {
    }

    public RoleMenu(Role role, Menu menu) {
        this.role = role;
        this.menu = menu;
    }

    public Role getRole() {
        return role;
    }

    public Menu getMenu() {
        return menu;
    }
}
