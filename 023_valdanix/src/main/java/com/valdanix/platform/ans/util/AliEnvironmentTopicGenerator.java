/*
 * Builds a topic name by formatting the tenant, source and code in that order, e.g.
 * "ans:t1:sys:E01".
 */
package com.valdanix.platform.ans.util;

public class AliEnvironmentTopicGenerator implements TopicGenerator {
    public static final String TOPIC_FORMAT = "ans:%s:%s:%s";

    @Override
    public String generate(String tenantId, String alarmSource, String alarmCode) {
        return String.format(TOPIC_FORMAT, tenantId, alarmSource, alarmCode);
    }
}
