package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.mongo.model.MileageRecalTaskLog;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * <p>Title: MileageRecalTaskLogRepository</p>
 * <p>Description: MileageRecalTaskLogRepository</p>
 */
@Repository
public interface MileageRecalTaskLogRepository extends CrudRepository<MileageRecalTaskLog, String> {
}
