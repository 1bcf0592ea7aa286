/*
 * Spring configuration that exposes two beans built from the bound GPS settings. It turns the
 * month settings into a CollectionName bean, then hands that bean, a MongoTemplate and a
 * BusinessLookupRepository to MongoGpsDataRepository, which becomes the GpsDataRepository bean.
 * The repository and any other consumer therefore share one month-to-collection mapping.
 */
package com.valdanix.water.gpsdata.config;

import com.valdanix.water.gpsdata.mongo.BusinessLookupRepository;
import com.valdanix.water.gpsdata.mongo.CollectionName;
import com.valdanix.water.gpsdata.mongo.MongoGpsDataRepository;
import com.valdanix.water.gpsdata.repository.GpsDataRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;

@Configuration
public class GpsDataConfiguration {
    private GpsDataProperties properties;
    private MappingMongoConverter mappingMongoConverter;

    public GpsDataConfiguration(GpsDataProperties properties, MappingMongoConverter mappingMongoConverter) {
        this.properties = properties;
        this.mappingMongoConverter = mappingMongoConverter;
    }

    @Bean
    public CollectionName collectionName() {
        GpsDataProperties.MonthMongo monthMongo = properties.getMonthMongo();
        // Arguments follow the CollectionName constructor order. A bad start month, a negative
        // month limit or a blank fallback name throws here, so creating this bean fails.
        return new CollectionName(monthMongo.getYearMonthStart(), monthMongo.getMaxMonthExceed(), monthMongo.getOtherCollection());
    }

    @Bean
    @Autowired
    public GpsDataRepository gpsDataRepository(MongoTemplate mongoTemplate, BusinessLookupRepository businessLookupRepository,
                                               CollectionName collectionName) {
        // Receives the CollectionName bean above, so its collection names follow the configured
        // month window.
        return new MongoGpsDataRepository(mongoTemplate, businessLookupRepository, collectionName);
    }
}
