package com.valdanix.util.kafka;

import java.io.Closeable;

/**
 * Owns the Kafka clients a service starts, so that they are all closed together when the
 * application stops.
 */
public interface IServiceManager {

    /**
     * Takes a started client into the manager's care and returns it.
     */
    <T extends Closeable> T manage(T client);

    /**
     * Closes every managed client, the last one taken first.
     */
    void close();
}
