/*
 * Spring Data repository for Unit entities, with inherited operations only.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.Unit;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IUnitDao extends BaseRepository<Unit, Long> {

}
