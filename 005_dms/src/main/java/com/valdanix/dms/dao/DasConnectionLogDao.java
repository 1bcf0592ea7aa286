/*
 * Repository for DasConnectionLog entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DasConnectionLog;
import com.valdanix.util.jpa.BaseRepository;

public interface DasConnectionLogDao extends BaseRepository<DasConnectionLog, Long> {
}
