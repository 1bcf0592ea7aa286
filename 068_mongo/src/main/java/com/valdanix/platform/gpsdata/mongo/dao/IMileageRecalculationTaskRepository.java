/*
 * Declares the persistence operations on MileageRecalTask records that
 * MileageRecalculationTaskRepository implements: upsert and update, removing finished tasks across
 * a day range, filtered and paged lookup, a single-task lookup, and counting.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.mongo.model.MileageRecalTask;
import com.valdanix.platform.gpsdata.mongo.model.MileageRecalTask.MileageRecalTaskStatus;

import java.util.List;

/**
 * <p>Title: IMileageRecalculationTaskRepository</p>
 * <p>Description: IMileageRecalculationTaskRepository</p>
 */
public interface IMileageRecalculationTaskRepository {
    void upsert(MileageRecalTask task);

    void update(MileageRecalTask task);

    void deleteFinished(int startDay, int endDay);

    /**
     * The MongoDB implementation treats day as inclusive and endDay as exclusive. It skips the
     * deviceId, status and updateTime filters when they are not given, and pages only when both
     * startIndex and rows are set.
     */
    List<MileageRecalTask> find(String deviceId, Integer day,
                                Integer endDay, Long updateTime,
                                MileageRecalTaskStatus status,
                                Integer startIndex, Integer rows);

    MileageRecalTask findOneNewStatus(String deviceId, int day);

    long count(int date, MileageRecalTaskStatus start);

    MileageRecalTask findById(String taskId);
}
