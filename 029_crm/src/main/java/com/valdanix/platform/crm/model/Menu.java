/*
 * Maps one node of a menu tree to the menu table, with a self-reference through parentId for the
 * parent and the inverse one-to-many for its children. Only the child side writes the parentId
 * column, so the link is saved from each child's parent field. The all-args constructor sets that
 * field on every child it is given, and cascade ALL carries persist, merge and remove down the
 * tree. Children load sorted by sort ascending, and the LinkedHashSet keeps that order.
 */
package com.valdanix.platform.crm.model;

import java.util.LinkedHashSet;
import java.util.Set;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.OrderBy;

/**
 * Menu entry of the front end; saving a menu saves its children.
 */
@Entity
@Table(name = "menu")
public class Menu extends BaseModel {

    @Column(name = "code", nullable = false)
    private String code;

    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "path")
    private String path;

    @Column(name = "description")
    private String description;

    @Column(name = "sort")
    private Integer sort;

    /**
     * NO_CONSTRAINT means no database foreign key is created for parentId, so the database never
     * refuses a row whose parent is missing.
     */
    @ManyToOne
    @JoinColumn(name = "parentId", referencedColumnName = "id",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Menu parent;

    /**
     * mappedBy makes this the inverse side: a menu added to this set without setParent on it gets
     * no parentId written.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "parent")
    @org.hibernate.annotations.ForeignKey(name = "none")
    @OrderBy("sort asc")
    private Set<Menu> children = new LinkedHashSet<>();

    public Menu() {
    }

    /**
     * Links each given child back to this menu, because only the child's parent field is
     * persisted; a null set is stored as it is and skips the loop.
     */
    public Menu(String code, String name, String path, String description, Integer sort, Set<Menu> children) {
        this.code = code;
        this.name = name;
        this.path = path;
        this.description = description;
        this.sort = sort;
        this.children = children;
        if (children != null) {
            for (Menu child : children) {
                child.setParent(this);
            }
        }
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

    public Menu getParent() {
        return parent;
    }

    public void setParent(Menu parent) {
        this.parent = parent;
    }

    public Set<Menu> getChildren() {
        return children;
    }

    /**
     * Unlike the constructor, this leaves the children's parent fields untouched, so the caller
     * has to set them for the link to be saved.
     */
    public void setChildren(Set<Menu> children) {
        this.children = children;
    }
}
