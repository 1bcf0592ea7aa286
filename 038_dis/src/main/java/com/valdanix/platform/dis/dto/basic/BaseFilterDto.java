/*
 * Abstract base for the filter objects, holding code and name fragments whose getters return them
 * wrapped for a LIKE match.
 */
package com.valdanix.platform.dis.dto.basic;

import java.io.Serializable;

public abstract class BaseFilterDto implements Serializable {
    private String code_LIKE;
    private String name_LIKE;

    /**
     * Wraps the stored text on each read: "ab" gives "%ab%", while null and "" come back
     * unchanged; passing a getter result back to the setter wraps again, giving "%%ab%%".
     */
    public String getCode_LIKE() {
        if (code_LIKE != null && !"".equals(code_LIKE))
            return "%" + code_LIKE + "%";
        else
            return code_LIKE;
    }

    public void setCode_LIKE(String code_LIKE) {
        this.code_LIKE = code_LIKE;
    }

    public String getName_LIKE() {
        if (name_LIKE != null && !"".equals(name_LIKE))
            return "%" + name_LIKE + "%";
        else
            return name_LIKE;
    }

    public void setName_LIKE(String name_LIKE) {
        this.name_LIKE = name_LIKE;
    }
}
