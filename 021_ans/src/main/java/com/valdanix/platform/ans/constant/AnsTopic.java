package com.valdanix.platform.ans.constant;

/**
 * 报警主题常量
 *
 */
public interface AnsTopic {

    /**
     * 报警信息
     */
    String ALARM = "ANS_ALARM";

}
