package com.valdanix.stubs.hosts;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Starts a MongoDB wire-protocol server (de.bwaldvogel mongo-java-server, in-memory backend) on
 * localhost:27017. Its data lasts as long as the process.
 */
public class MongoHost {

    public static void main(String[] args) throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("localhost", 27017);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        Thread.currentThread().join();
    }
}
