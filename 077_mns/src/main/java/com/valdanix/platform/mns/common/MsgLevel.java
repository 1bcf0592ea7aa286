/*
 * Levels a message can carry, as named by the MSG_LEVEL header.
 */
package com.valdanix.platform.mns.common;

public enum MsgLevel {

    /**
     * 警告
     */
    WARNING,

    /**
     * 通知
     */
    NOTICE,
}
