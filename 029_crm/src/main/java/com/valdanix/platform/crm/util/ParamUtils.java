/*
 * Static checks that reject missing parameters by throwing a ParamErrorException that carries the
 * parameter name.
 */
package com.valdanix.platform.crm.util;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import org.springframework.util.StringUtils;

public abstract class ParamUtils {

    /**
     * 不能为空 <br>
     *
     * @param paramName paramName
     * @param object object
     */
    public static void isEmpty(String paramName, Object object) {
        if(object==null) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{paramName});
        }
        // Only strings are also checked for blankness: "  " trims to empty and throws, while an
        // empty collection or any other non-null object passes.
        if(object instanceof String) {
            String param = (String) object;
            if (StringUtils.isEmpty(param) || StringUtils.isEmpty(param.trim())) {
                throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{paramName});
            }
        }
    }

}
