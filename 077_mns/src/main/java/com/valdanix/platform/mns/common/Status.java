/*
 * Lifecycle flag that separates live entries from deleted ones.
 */
package com.valdanix.platform.mns.common;

public enum Status {
    /**
     * 状态正常
     */
    NORMAL,

    /**
     * 已经删除
     */
    DELETED,

    ;
}
