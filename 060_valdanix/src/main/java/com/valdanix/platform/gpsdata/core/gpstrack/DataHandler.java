/*
 * Single-method callback that consumes one item and returns no result.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

public interface DataHandler<T> {

    void handle(T data);
}
