/*
 * Serializable holder that pairs an isLevel flag with a list of AlarmTypeDto entries.
 */
package com.valdanix.platform.ans.dto;

import java.io.Serializable;
import java.util.List;

public class AlarmTypesDto implements Serializable {

    private Boolean isLevel;

    private List<AlarmTypeDto> types;

    public Boolean getIsLevel() {
        return isLevel;
    }

    /**
     * The parameter is spelled islevel, and the assignment targets the isLevel field.
     */
    public void setIsLevel(Boolean islevel) {
        isLevel = islevel;
    }

    public List<AlarmTypeDto> getTypes() {
        return types;
    }

    public void setTypes(List<AlarmTypeDto> types) {
        this.types = types;
    }
}
