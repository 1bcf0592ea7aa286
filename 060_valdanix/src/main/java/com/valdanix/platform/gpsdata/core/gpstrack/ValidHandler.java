/*
 * handle receives a Position and leaves it unchanged.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

public class ValidHandler implements DataHandler<Position> {

    @Override
    public void handle(Position position) {
    }

}
