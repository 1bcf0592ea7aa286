/*
 * Converts a RestResultDto into a Result: code 0 yields success with the data, and any other code
 * yields a failure carrying that code and message.
 */
package com.valdanix.platform.device.cloud.util;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

public class DtoUtil {

    public static <T> Result<T> convert(RestResultDto<T> resultDto) {
        if (resultDto.getResult().equals(0)) {
            return Result.newSuccess(resultDto.getData());
        } else {
            return Result.newFaild(resultDto.getResult(), resultDto.getMsg());
        }
    }
}
