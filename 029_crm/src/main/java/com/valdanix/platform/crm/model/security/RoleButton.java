/*
 * Maps a grant row that links a role to a button through their code columns rather than their ids,
 * with no database foreign key on either side. A row is fixed once built and has only getters, so
 * changing a grant means removing the row and adding another.
 */
package com.valdanix.platform.crm.model.security;

import com.valdanix.platform.crm.model.BaseModel;
import com.valdanix.platform.crm.model.Button;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Grant of a button (API operation) to a role, joined on the two codes.
 */
@Entity
@Table(name = "role_button")
public class RoleButton extends BaseModel {

    /**
     * role_code holds the role's code, so a role whose code changes no longer matches its existing
     * rows.
     */
    @ManyToOne
    @JoinColumn(name = "role_code", referencedColumnName = "code",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Role role;

    @ManyToOne
    @JoinColumn(name = "button_code", referencedColumnName = "code",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Button button;

    protected RoleButton() {
    }

    public RoleButton(Role role, Button button) {
        this.role = role;
        this.button = button;
    }

    public Role getRole() {
        return role;
    }

    public Button getButton() {
        return button;
    }
}
