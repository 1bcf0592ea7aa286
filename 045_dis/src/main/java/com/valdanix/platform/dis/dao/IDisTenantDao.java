/*
 * Spring Data repository for DisTenant entities, with inherited operations only.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DisTenant;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IDisTenantDao extends BaseRepository<DisTenant, Long> {

}
