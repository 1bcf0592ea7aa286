/*
 * JPA entity in the button table holding an operation's code, display fields and sort order, and
 * linking it through menuId to the menu it sits under.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * An API operation that can be granted to roles; its code is the upper-cased AccessMethod code.
 */
@Entity
@Table(name = "button")
public class Button extends BaseModel {

    /**
     * Required column; the mapping sets no unique constraint on it.
     */
    @Column(name = "code", nullable = false)
    private String code;

    @Column(name = "name")
    private String name;

    @Column(name = "path")
    private String path;

    @Column(name = "description")
    private String description;

    @Column(name = "sort")
    private Integer sort;

    /**
     * Many buttons may point at one menu; ConstraintMode.NO_CONSTRAINT stops schema generation
     * from creating a database foreign key, so a menuId naming a missing menu is not rejected by
     * the database.
     */
    @ManyToOne
    @JoinColumn(name = "menuId", referencedColumnName = "id",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Menu menu;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * No cascade, so the menu given must already be persisted or be saved separately.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
