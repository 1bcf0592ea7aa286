/*
 * Status texts stored on a device setting record: setting in progress, then set successfully.
 */
package com.valdanix.platform.iot.constant;

public class Status {

    public static final String SETTING = "设置设备参数中……";

    public static final String SET = "设置设备参数成功";
}
