/*
 * Repository interface over BaseRepository for ImageFile entities with Long ids.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.ImageFile;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IImageFileDao extends BaseRepository<ImageFile, Long> {
}
