/*
 * Runs as a bean factory post-processor, which the container calls after loading the bean
 * definitions and before creating the ordinary singletons, so the listed topics exist before any
 * stream bean is built. It lists the broker's topics and creates only the missing ones with the
 * broker's defaults. Startup fails if the brokers are unreachable within the timeouts or the
 * creation fails.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.platform.dsms.constant.DsmsTopic;
import com.valdanix.platform.dss.constant.DssTopic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.errors.TopicExistsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Creates the source topics of the summary stream topologies before any bean starts them: Kafka
 * Streams 2.5 shuts a topology down when a source topic does not exist yet.
 */
@Component
public class StreamTopicsConfig implements BeanFactoryPostProcessor, EnvironmentAware {

    private static final Logger logger = LoggerFactory.getLogger(StreamTopicsConfig.class);

    /**
     * These are the source topics of the real-time data and of each summary level; a new topology
     * that reads another topic needs that topic added here.
     */
    private static final List<String> TOPICS = Arrays.asList(DssTopic.REAL_TIME_DATA, DsmsTopic.SUMMARY_RAW_DATA,
            DsmsTopic.SUMMARY_MIN_DATA, DsmsTopic.SUMMARY_MIN10_DATA, DsmsTopic.SUMMARY_MIN30_DATA, DsmsTopic.SUMMARY_HOUR_DATA);

    private Environment environment;

    /**
     * The Environment arrives through this callback because a bean factory post-processor is
     * created before autowiring is set up; the callback runs before postProcessBeanFactory reads
     * it.
     */
    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        Properties props = new Properties();
        // This line is outside the try, so a missing dsms.kafka.brokers makes getRequiredProperty
        // throw IllegalStateException directly and stops startup.
        props.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, environment.getRequiredProperty("dsms.kafka.brokers"));
        try (AdminClient admin = AdminClient.create(props)) {
            // Waits at most 30 seconds; a timeout or broker error goes to the catch and fails
            // startup.
            Set<String> existing = admin.listTopics().names().get(30, TimeUnit.SECONDS);
            List<NewTopic> missing = new ArrayList<>();
            for (String topic : TOPICS) {
                if (!existing.contains(topic)) {
                    // Leaving the partition count and replication factor empty lets the broker
                    // apply its own defaults.
                    missing.add(new NewTopic(topic, Optional.empty(), Optional.empty()));
                }
            }
            if (!missing.isEmpty()) {
                // all() completes only when every topic is created; a failure surfaces as an
                // ExecutionException with the Kafka error as its cause, which is why the catch
                // tests getCause.
                admin.createTopics(missing).all().get(30, TimeUnit.SECONDS);
                logger.info("created topics {}", missing);
            }
        } catch (Exception e) {
            if (e.getCause() instanceof TopicExistsException) {
                // another instance created it between the listing and the creation
                return;
            }
            logger.error("creating the stream topics failed", e);
            // The unchecked exception aborts the context refresh, so the application never runs
            // without its topics.
            throw new IllegalStateException("creating the stream topics failed", e);
        }
    }
}
