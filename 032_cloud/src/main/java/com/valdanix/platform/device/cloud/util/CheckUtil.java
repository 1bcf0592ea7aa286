/*
 * Guards request input. The one-argument checkTenantId rejects a null or empty tenant id as an
 * empty-parameter error, and the two-argument form raises a mismatch error when two ids differ.
 * The three- and four-argument forms report a mismatch as not-found, with the tenant id and a
 * resource identifier in the message. validate runs Bean Validation constraints through one shared
 * validator and returns the violations instead of throwing.
 */
package com.valdanix.platform.device.cloud.util;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.NotFoundException;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.springframework.util.StringUtils;

/**
 * Description 校验工具类
 *
 */
public class CheckUtil {

	/**
	 * 验证租户ID
	 *
	 * @param tenantId
	 */
	public static void checkTenantId(final String tenantId) {
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"租户id"});
		}
	}

	/**
	 * 验证租户ID
	 *
	 * @param tenantId1
	 * @param tenantId2
	 */
	public static void checkTenantId(final String tenantId1, final String tenantId2) {
		// tenantId1 must be non-null, since equals is called on it, while a null tenantId2 simply
		// counts as a mismatch.
		if (!tenantId1.equals(tenantId2)) {
			throw new ParamErrorException(ErrorCode.PARAM_NOT_MATCH, new Object[]{"租户id"});
		}
	}

	public static void checkTenantId(final String tenantId1, final String tenantId2, final String deviceCode) {
		if (!tenantId1.equals(tenantId2)) {
			StringBuffer sb = new StringBuffer();
			// For tenantId1 "t1" and device code "D01" the message becomes "租户id：t1, 设备编码: D01".
			sb.append("租户id：").append(tenantId1).append(", 设备编码: ").append(deviceCode);
			throw new NotFoundException(ErrorCode.NOT_FOUND, new Object[]{sb.toString()});
		}
	}

	public static void checkTenantId(final String tenantId1, final String tenantId2, final String tip, final Long id) {
		if (!tenantId1.equals(tenantId2)) {
			StringBuffer sb = new StringBuffer();
			// tip is joined directly to "id: " with no separator, so tip "设备" and id 5 yield "...,
			// 设备id: 5".
			sb.append("租户id：").append(tenantId1).append(", ").append(tip).append("id: ").append(id);
			throw new NotFoundException(ErrorCode.NOT_FOUND, new Object[]{sb.toString()});
		}
	}

	/**
	 * Built once when the class loads and reused by every validate call.
	 */
	private final static Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

	/**
	 * 验证model
	 *
	 */
	public static <T> Set<ConstraintViolation<T>> validate(final T target) {
		return VALIDATOR.validate(target);
	}

}
