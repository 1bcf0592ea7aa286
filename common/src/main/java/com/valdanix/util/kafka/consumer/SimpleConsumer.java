package com.valdanix.util.kafka.consumer;

import com.valdanix.common.AbstractKafkaMsgListener;

import java.io.Closeable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import org.apache.kafka.clients.CommonClientConfigs;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kafka consumer of String records for one consumer group. Each subscription gets its own Kafka
 * consumer and polling thread, which hands every record to its listener; subscriptions made before
 * start begin polling when it is called. As a Spring bean it is closed when the context shuts down.
 */
public class SimpleConsumer implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleConsumer.class);
    private static final Duration POLL_TIMEOUT = Duration.ofMillis(500);

    private final SimpleConsumerConfig config;
    private final List<Subscription> subscriptions = new ArrayList<>();
    private boolean started;
    private boolean closed;

    public SimpleConsumer(SimpleConsumerConfig config) {
        this.config = config;
    }

    /**
     * Starts polling for every subscription made so far; a second call does nothing.
     */
    public synchronized void start() {
        if (closed) {
            throw new IllegalStateException("consumer is closed");
        }
        if (started) {
            return;
        }
        started = true;
        for (Subscription subscription : subscriptions) {
            subscription.start();
        }
    }

    /**
     * Hands each record of the topics to the listener. A topic name with '*' matches any run of
     * characters, so "DMS_*" takes every topic that starts with "DMS_" (new matching topics are
     * found when the consumer next refreshes its metadata).
     */
    public synchronized void subscribe(List<String> topics, AbstractKafkaMsgListener listener) {
        if (closed) {
            throw new IllegalStateException("consumer is closed");
        }
        if (topics == null || topics.isEmpty()) {
            throw new IllegalArgumentException("no topic to subscribe");
        }
        Subscription subscription = new Subscription(new ArrayList<>(topics), listener, subscriptions.size());
        if (started) {
            subscription.start();
        }
        subscriptions.add(subscription);
    }

    /**
     * Stops every polling thread and closes its Kafka consumer.
     */
    @Override
    public void close() {
        List<Subscription> toStop;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            toStop = new ArrayList<>(subscriptions);
        }
        for (Subscription subscription : toStop) {
            subscription.stop();
        }
    }

    private class Subscription implements Runnable {
        private final List<String> topics;
        private final AbstractKafkaMsgListener listener;
        private final int index;
        private KafkaConsumer<String, String> consumer;
        private Thread thread;
        private volatile boolean stopping;

        Subscription(List<String> topics, AbstractKafkaMsgListener listener, int index) {
            this.topics = topics;
            this.listener = listener;
            this.index = index;
        }

        void start() {
            Map<String, Object> props = new HashMap<>(config);
            Object clientId = props.get(CommonClientConfigs.CLIENT_ID_CONFIG);
            // Two consumers may not share a client id, so each subscription gets its own suffix.
            if (clientId != null) {
                props.put(CommonClientConfigs.CLIENT_ID_CONFIG, clientId + "-" + index);
            }
            consumer = new KafkaConsumer<>(props);
            if (topics.stream().anyMatch(topic -> topic.contains("*"))) {
                consumer.subscribe(toPattern(topics));
            } else {
                consumer.subscribe(topics);
            }
            thread = new Thread(this, "kafka-consumer-" + props.get("group.id") + "-" + index);
            thread.start();
        }

        void stop() {
            if (thread == null) {
                return;
            }
            stopping = true;
            consumer.wakeup();
            try {
                thread.join(30_000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            try {
                while (!stopping) {
                    try {
                        for (ConsumerRecord<String, String> record : consumer.poll(POLL_TIMEOUT)) {
                            listener.onMessage(record);
                        }
                    } catch (WakeupException e) {
                        // close was called; the loop condition ends the thread.
                    } catch (Exception e) {
                        LOGGER.error("polling {} failed", topics, e);
                        pause();
                    }
                }
            } finally {
                consumer.close();
            }
        }

        private void pause() {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                stopping = true;
            }
        }
    }

    private static Pattern toPattern(List<String> topics) {
        StringJoiner regex = new StringJoiner("|");
        for (String topic : topics) {
            StringJoiner parts = new StringJoiner(".*");
            for (String part : topic.split("\\*", -1)) {
                parts.add(part.isEmpty() ? "" : Pattern.quote(part));
            }
            regex.add("(?:" + parts + ")");
        }
        return Pattern.compile(regex.toString());
    }
}
