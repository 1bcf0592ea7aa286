package com.valdanix.util.kafka.manager;

import com.valdanix.util.kafka.IServiceManager;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Deque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the managed clients in memory and closes them in reverse order. As a Spring bean its
 * close method runs when the context shuts down.
 */
public class DefaultServiceManager implements IServiceManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultServiceManager.class);

    private final Deque<Closeable> clients = new ArrayDeque<>();

    @Override
    public synchronized <T extends Closeable> T manage(T client) {
        clients.push(client);
        return client;
    }

    @Override
    public void close() {
        while (true) {
            Closeable client;
            synchronized (this) {
                client = clients.poll();
            }
            if (client == null) {
                return;
            }
            // One client failing to close does not keep the others open.
            try {
                client.close();
            } catch (Exception e) {
                LOGGER.warn("closing {} failed", client, e);
            }
        }
    }
}
