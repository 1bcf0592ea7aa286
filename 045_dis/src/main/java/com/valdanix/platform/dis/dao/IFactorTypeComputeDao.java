/*
 * Spring Data repository for FactorTypeCompute entities, with inherited operations only.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.FactorTypeCompute;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IFactorTypeComputeDao extends BaseRepository<FactorTypeCompute, Long> {

}
