/*
 * Base bean for most DIS DTOs: subclasses inherit its seven fields and accessors and add their
 * own. It is Serializable and has no logic, so each getter returns what was set, or null.
 */
package com.valdanix.platform.dis.dto.basic;

import java.io.Serializable;

/**
 * Common fields of the DIS DTOs: id, code, name, description, order, validity and extra properties.
 */
public class BaseInfoDto implements Serializable {
    /**
     * id is a Long and may be null; the class never replaces a null with 0.
     */
    private Long id;

    private String code;

    private String name;

    private String description;

    /**
     * orderIndex is an Integer, so sorting code that unboxes it must allow for null.
     */
    private Integer orderIndex;

    /**
     * Accessed as getValid/setValid, so bean mappers see the property as valid.
     */
    private Boolean isValid;

    /**
     * propertiesJson is held as a String; nothing here parses it or checks that it is valid JSON.
     */
    private String propertiesJson;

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

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Boolean getValid() {
        return isValid;
    }

    public void setValid(Boolean valid) {
        isValid = valid;
    }

    public String getPropertiesJson() {
        return propertiesJson;
    }

    public void setPropertiesJson(String propertiesJson) {
        this.propertiesJson = propertiesJson;
    }
}
