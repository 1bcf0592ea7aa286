/*
 * Binds settings under "gps.config" into three nested groups: flux (topic list, topic pattern,
 * group count), kafka (realtime send switch and topic) and patch (schedule cron). Each group
 * starts as an empty instance, so getFlux() and getPatch() return objects even when no keys are
 * set. GpsDataConfig depends on this when it calls getFlux().getTopicPattern() and
 * getPatch().getScheduleCron(). The fields inside each group have no defaults and stay null when
 * unset.
 */
package com.valdanix.platform.gpsdata.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "gps.config")
public class GpsDataConfigProperties {

    private Flux  flux  = new Flux();
    private Kafka kafka = new Kafka();
    private Patch patch = new Patch();

    /**
     * Read by kafkaReceiverOptions and groupIdentity. There, a null or empty topics list or
     * topicPattern counts as not configured.
     */
    static class Flux {
        private List<String> topics;
        private String       topicPattern;
        private Integer      groupNum;

        public List<String> getTopics() {
            return topics;
        }

        public String getTopicPattern() {
            return topicPattern;
        }

        public void setTopicPattern(String topicPattern) {
            this.topicPattern = topicPattern;
        }

        public void setTopics(List<String> topics) {
            this.topics = topics;
        }

        public Integer getGroupNum() {
            return groupNum;
        }

        public void setGroupNum(Integer groupNum) {
            this.groupNum = groupNum;
        }
    }

    /**
     * realtimeSendEnable is a Boolean with no default, so it is null, not false, when the key is
     * unset.
     */
    static class Kafka {

        private Boolean realtimeSendEnable;
        private String  topic;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public Boolean getRealtimeSendEnable() {
            return realtimeSendEnable;
        }

        public void setRealtimeSendEnable(Boolean realtimeSendEnable) {
            this.realtimeSendEnable = realtimeSendEnable;
        }
    }

    /**
     * scheduleCron has no default; patchCron exposes it unchanged as a String bean.
     */
    static class Patch {
        private String scheduleCron;

        public String getScheduleCron() {
            return scheduleCron;
        }

        public void setScheduleCron(String scheduleCron) {
            this.scheduleCron = scheduleCron;
        }
    }

    public Flux getFlux() {
        return flux;
    }

    public void setFlux(Flux flux) {
        this.flux = flux;
    }

    public Kafka getKafka() {
        return kafka;
    }

    public void setKafka(Kafka kafka) {
        this.kafka = kafka;
    }

    public Patch getPatch() {
        return patch;
    }

    public void setPatch(Patch patch) {
        this.patch = patch;
    }
}
