/*
 * Checks that ParamCheckUtil.notEmpty rejects null, empty and whitespace-only values by throwing
 * ParamErrorException with PARAM_EMPTY's code, and that it accepts a non-blank value.
 */
package com.valdanix.platform.util;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ParamCheckUtilTest {

    @Test
    void emptyOrBlankValueFailsWithFormattedMessageAndCode() {
        for (String value : new String[]{null, "", "   "}) {
            ParamErrorException e = assertThrows(ParamErrorException.class,
                    () -> ParamCheckUtil.notEmpty(value, "tenantId"));
            assertEquals(ErrorCode.PARAM_EMPTY.getCode(), e.getCode());
            // The parameter name passed to notEmpty appears inside the expected fixed message, so
            // the message is built per call.
            assertEquals("参数错误，tenantId不能为空", e.getMessage());
        }
        assertDoesNotThrow(() -> ParamCheckUtil.notEmpty("t1", "tenantId"));
    }
}
