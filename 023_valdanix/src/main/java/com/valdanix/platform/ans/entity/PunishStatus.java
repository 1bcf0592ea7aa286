/*
 * Enumerates two processing states for a penalty: INITIAL and PUNISHED.
 */
package com.valdanix.platform.ans.entity;

/**
 *
 * 处罚状态
 *
 */
public enum PunishStatus {
    INITIAL,
    PUNISHED
}
