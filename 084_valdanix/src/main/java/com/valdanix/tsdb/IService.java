package com.valdanix.tsdb;

/**
 * Common contract for services that wrap a database, opened via connect().
 */
public interface IService {

    /**
     * Connect to the wrapped database.
     */
    public void connect();

}
