/*
 * Turns result wrappers from other services into the web-layer Result: code 0 becomes a success
 * carrying the data, and any other code becomes a failure carrying that code and a message.
 * convert and convertVfs take the message from getMsg, while convertDis takes it from
 * getException.
 */
package com.valdanix.platform.device.cloud.util;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

/**
 * Description DTO转换工具类
 *
 */
public class DtoUtil {

	/**
	 * Basic转Web
	 *
	 * @param resultDto
	 * @return
	 */
	public static <T> Result<T> convert(RestResultDto<T> resultDto) {
		// getResult must be non-null, because equals is called on it.
		if (resultDto.getResult().equals(0)) {
			return Result.newSuccess(resultDto.getData());
		} else {
			return Result.newFaild(resultDto.getResult(), resultDto.getMsg());
		}
	}

	/**
	 * Dis转Web
	 *
	 * @param resultDto
	 * @return
	 */
	public static <T> Result<T> convertDis(com.valdanix.platform.dis.dto.basic.RestResultDto<T> resultDto) {
		if (resultDto.getResult().equals(0)) {
			return Result.newSuccess(resultDto.getData());
		} else {
			return Result.newFaild(resultDto.getResult(), resultDto.getException());
		}
	}

	/**
	 * Vfs转Web
	 *
	 * @param resultDto
	 * @return
	 */
	public static <T> Result<T> convertVfs(com.valdanix.cloud.vfs.data.dto.RestResultDto<T> resultDto) {
		if (resultDto.getResult().equals(0)) {
			return Result.newSuccess(resultDto.getData());
		} else {
			return Result.newFaild(resultDto.getResult(), resultDto.getMsg());
		}
	}
}
