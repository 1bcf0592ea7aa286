/*
 * Spring Data repository for FactorType entities, with inherited operations only.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.FactorType;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IFactorTypeDao extends BaseRepository<FactorType, Long> {

}
