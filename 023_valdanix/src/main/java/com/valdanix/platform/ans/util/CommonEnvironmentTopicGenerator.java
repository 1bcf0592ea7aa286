package com.valdanix.platform.ans.util;

/**
 * Ignores all arguments, so every tenant, source and code shares one topic.
 */
public class CommonEnvironmentTopicGenerator implements TopicGenerator {
    /**
     * Generate a topic that is same no matter what parameter is provided.
     *
     * @return an identical topic
     */
    @Override
    public String generate(String tenantId, String alarmSource, String alarmCode) {
        return "ANS_ALARM";
    }
}
