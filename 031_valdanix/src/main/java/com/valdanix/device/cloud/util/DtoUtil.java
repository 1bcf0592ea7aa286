/*
 * Converts a REST result into a Result, keeping the data when the result code is 0 and the code
 * and message otherwise.
 */
package com.valdanix.device.cloud.util;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

public class DtoUtil {
    public static <T> Result<T> convert(RestResultDto<T> resultDto){
        // Only 0 counts as success; any other code, such as 5, becomes a failure.
        if(resultDto.getResult().equals(0)) {
            return Result.newSuccess(resultDto.getData());
        }else{
            return Result.newFaild(resultDto.getResult(), resultDto.getMsg());
        }
    }
}
