/*
 * Spring Data repository for TagType entities, with inherited operations only.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.TagType;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface ITagTypeDao extends BaseRepository<TagType, Long> {

}
