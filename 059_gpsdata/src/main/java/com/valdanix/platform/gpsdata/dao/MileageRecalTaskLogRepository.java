package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.model.MileageRecalTaskLog;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * 里程重算任务日志
 *
 */
@Repository
public interface MileageRecalTaskLogRepository extends CrudRepository<MileageRecalTaskLog, String> {

}
