/*
 * Repository for MsgLog entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.MsgLog;
import com.valdanix.util.jpa.BaseRepository;

public interface MsgLogDao extends BaseRepository<MsgLog, Long> {
}
