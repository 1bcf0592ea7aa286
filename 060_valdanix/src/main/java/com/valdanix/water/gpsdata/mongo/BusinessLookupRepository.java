/*
 * Spring Data Mongo repository for BusinessLookup documents with String ids, with derived queries
 * on one or several businessId values.
 */
package com.valdanix.water.gpsdata.mongo;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface BusinessLookupRepository extends MongoRepository<BusinessLookup, String> {
    BusinessLookup findByBusinessId(String businessId);

    List<BusinessLookup> findAllByBusinessIdIn(List<String> businessIds);
}
