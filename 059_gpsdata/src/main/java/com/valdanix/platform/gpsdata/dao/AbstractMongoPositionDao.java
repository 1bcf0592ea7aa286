/*
 * Base class that only hands subclasses a Spring-injected MongoTemplate through a protected field.
 */
package com.valdanix.platform.gpsdata.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * 抽象mongo 位置 DAO
 *
 */
public abstract class AbstractMongoPositionDao  {

    @Autowired
	protected MongoTemplate mongoTemplate;
}
