/*
 * Repository for TagValue entities, with a finder for the live values of one tag type.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.TagValue;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

import java.util.List;

public interface ITagValueDao extends BaseRepository<TagValue, Long> {

    List<TagValue> findByTagTypeIdAndIsDeletedFalse(Long tagTypeId);

}
