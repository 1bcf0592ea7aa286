/*
 * Obtains an IAlarmNotificationService reference through DubboUtils, keyed by a fixed application
 * name and the caller's connect string.
 */
package com.valdanix.ans;

import com.valdanix.util.dubbo.DubboUtils;

public class ANS {
	static final String AppName = "ans-aps2-provider";
	public static IAlarmNotificationService getService(String zkConnectString) {
		// The cast assumes DubboUtils returns an object implementing the requested interface
		// class.
		return (IAlarmNotificationService)
		DubboUtils.getServcieReference(AppName, zkConnectString, IAlarmNotificationService.class);
	}
}
