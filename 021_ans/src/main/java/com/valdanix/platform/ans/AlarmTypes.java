/*
 * Holds a tiered alarm type set: a Boolean saying whether levels apply, and the list of AlarmType
 * entries. Both fields are boxed and can stay null, since the required flag only documents the API
 * model.
 */
package com.valdanix.platform.ans;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "分级报警类型")
public class AlarmTypes implements Serializable {
    /**
     * 是否分级
     */
    @ApiModelProperty(value = "是否分级", required = true)
    private Boolean isLevel;
    /**
     * 报警类型
     */
    @ApiModelProperty(value = "报警类型", required = true)
    private List<AlarmType> types;

    public Boolean getIsLevel() {
        return isLevel;
    }

    public void setIsLevel(Boolean islevel) {
        isLevel = islevel;
    }

    public List<AlarmType> getTypes() {
        return types;
    }

    public void setTypes(List<AlarmType> types) {
        this.types = types;
    }
}
