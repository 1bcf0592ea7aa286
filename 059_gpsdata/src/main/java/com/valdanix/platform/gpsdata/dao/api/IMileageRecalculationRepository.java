/*
 * Storage contract for MileageRecalTask records: tasks are created, moved to a new
 * MileageRecalTaskStatus by id, deleted between two Long bounds, and listed page by page or
 * counted by target time and status.
 */
package com.valdanix.platform.gpsdata.dao.api;

import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask;
import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask.MileageRecalTaskStatus;

import java.util.List;

public interface IMileageRecalculationRepository {

    void create(MileageRecalTask task);

    void update(String id, MileageRecalTaskStatus status);

    void delete(Long sRecalculate, Long eRecalculate);

    List<MileageRecalTask> find(String vehicleId, Long targetTime, MileageRecalTaskStatus status, int pageNo, int pageSize);

    long count(Long targetTime, MileageRecalTaskStatus status);
}
