package com.valdanix.platform.dis.model.basic;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Base of the DIS entities that carry code, name, description, order, validity and extra properties.
 */
@MappedSuperclass
public abstract class BaseInfoEntity extends BaseEntity {

    @Column(name = "code")
    private String code;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    @Column(name = "order_index")
    private Integer orderIndex;

    /**
     * Accessed as getValid/setValid, so BeanUtils copies it to and from the DTOs' valid property.
     */
    @Column(name = "is_valid")
    private Boolean isValid;

    @Column(name = "properties_json", length = 4000)
    private String propertiesJson;

    /**
     * Copies the editable base fields from a DTO on update. Id, deletion flag and times are kept;
     * validity is taken only when the DTO gives one.
     */
    public void updateCopy(BaseInfoDto dto) {
        this.code = dto.getCode();
        this.name = dto.getName();
        this.description = dto.getDescription();
        this.orderIndex = dto.getOrderIndex();
        this.propertiesJson = dto.getPropertiesJson();
        if (dto.getValid() != null) {
            this.isValid = dto.getValid();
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
