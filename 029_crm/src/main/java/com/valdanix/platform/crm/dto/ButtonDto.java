/*
 * Describes one API operation (a button) with its code, name, path, sort order, owning menu id and
 * a show flag. Equality and hashing use only the code. Two buttons with the same code but
 * different ids, names or menus therefore count as one, and a HashSet keeps whichever was added
 * first.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.Objects;

/**
 * Button (API operation) as the API shows it; show says whether the current user holds it.
 */
public class ButtonDto implements Serializable {

    private Long id;

    private String code;

    private String name;

    private String path;

    private String description;

    private Integer sort;

    /**
     * Id of the menu this button belongs to.
     */
    private Long menuId;

    /**
     * Boolean, so it can be null as well as true or false.
     */
    private Boolean show;

    /**
     * Equal when the codes are, so a set of them keeps each button once.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut before the field comparison.
        if (this == o) {
            return true;
        }
        // getClass() rather than instanceof, so an instance of a subclass never equals a plain
        // ButtonDto.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Objects.equals makes two buttons with null codes equal; no other field takes part.
        return Objects.equals(code, ((ButtonDto) o).code);
    }

    @Override
    public int hashCode() {
        // Matches equals by using only code; a null code hashes to 0.
        return Objects.hashCode(code);
    }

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

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }
}
