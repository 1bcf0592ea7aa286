/*
 * Looks up a remote IFileStorageService through DubboUtils, passing the given registry connection
 * string and a fixed application name.
 */
package com.valdanix.fss;

import com.valdanix.util.dubbo.DubboUtils;

public class FSS {
	static final String AppName = "fss-sdk";
	
	public static IFileStorageService  getServcie(String zkConnectString) {	
		// If the returned reference does not implement IFileStorageService, this cast throws
		// ClassCastException.
		return  (IFileStorageService)DubboUtils.getServieReference(AppName, zkConnectString, IFileStorageService.class);
	}
}
