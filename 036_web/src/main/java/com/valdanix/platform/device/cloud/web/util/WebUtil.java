/*
 * Helpers for web requests that choose which token value to use and build a PageList.
 */
package com.valdanix.platform.device.cloud.web.util;

import com.valdanix.platform.device.cloud.util.PageList;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class WebUtil {

	public static String token(String Authorization, String access_token) {
		// The Authorization value wins unless it is blank, in which case access_token is returned,
		// even if null.
		if (StringUtils.isBlank(Authorization)) {
			return access_token;
		}
		return Authorization;
	}
	

	public static PageList page(Integer page, Integer rows, String sort, String order) {
		if(StringUtils.isBlank(sort)) {
			return new PageList(page, rows);
		}
		
		// sort and order are split on commas and paired by position, so "name,code" with
		// "asc,desc" gives two fields with two directions.
		return new PageList(page, rows, Arrays.asList(sort.split(",")), Arrays.asList(order.split(",")));
	}

}
