package com.valdanix.platform.ans.util;

/**
 * 主题生成器
 */
public interface TopicGenerator {

    /**
     * 生成主题
     */
    String generate(String client, String action, String alarmCode);
}
