/*
 * Repository interface over BaseRepository for Factor entities with Long ids.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IFactorDao extends BaseRepository<Factor, Long> {
}
