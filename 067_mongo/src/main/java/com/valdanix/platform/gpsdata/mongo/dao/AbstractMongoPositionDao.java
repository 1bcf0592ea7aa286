/*
 * Base class that gives subclasses a protected MongoTemplate injected through field autowiring.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;

public abstract class AbstractMongoPositionDao {
    @Autowired
    protected MongoTemplate mongoTemplate;
}
