/*
 * Numeric message codes for reading and writing device parameters, each request code paired with
 * its response code.
 */
package com.valdanix.platform.iot.constant;

public class MsgCodes {

    public static final int GET_PARAMS = 41;

    public static final int GET_PARAMS_RES = 42;

    public static final int SET_PARAMS = 43;

    public static final int SET_PARAMS_RES = 44;
}
