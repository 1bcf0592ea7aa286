/*
 * Names of custom message headers, each built on the X-Mns- prefix.
 */
package com.valdanix.platform.mns.common;

public interface MnsHeaders {

    String PREFIX = "X-Mns-";

    /**过滤类型*/
    String FILTER_TYPE = PREFIX + "Filter-Type";
    /**消息等级{@link MsgLevel}*/
    String MSG_LEVEL = PREFIX + "Msg-Level";
}
