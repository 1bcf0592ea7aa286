/*
 * Joins a factor code and a field type's name with an underscore, and reads the type back from the
 * last segment of such a name.
 */
package com.valdanix.dsms.persist.tsdb.util;

import com.google.common.base.Joiner;
import com.valdanix.dsms.persist.tsdb.constant.FieldType;
import com.valdanix.platform.exception.NotFoundException;

public class FieldNameUtil {
	private static final String SPLIT = "_";
	
	public static String getFieldName(String factorCode, FieldType type){
		return Joiner.on(SPLIT).join(factorCode,type.name());
	}
	
	public static FieldType getType(String fieldName){
		String[] strs = fieldName.split(SPLIT);
		// Only the last segment is used, so a factor code such as "a_b" still resolves correctly.
		String type = strs[strs.length - 1];
		try {
			return FieldType.getType(type);
		} catch (NotFoundException e) {
			// A suffix that matches no type yields null instead of an exception.
			return null;
		}
	}
}
