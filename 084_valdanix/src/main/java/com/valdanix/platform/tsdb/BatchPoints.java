/*
 * Collects datapoints up to a fixed capacity: append adds a whole list only if the new total stays
 * within maxSize, and otherwise adds nothing and returns false.
 */
package com.valdanix.platform.tsdb;

import com.baidubce.services.tsdb.model.Datapoint;

import java.util.LinkedList;
import java.util.List;

public class BatchPoints {
    List<Datapoint> points;
    private int maxSize;

    public BatchPoints(int maxSize) {
        this.maxSize = maxSize;
        points = new LinkedList<>();
    }

    public synchronized boolean append(List<Datapoint> points) {
        if (this.points.size() + points.size() > maxSize) {
            return false;
        }
        this.points.addAll(points);
        return true;
    }

}
