/*
 * Stores GPS points in MongoDB collections chosen by each point's GPS time, and reads them back by
 * business id or as an aggregated heat map. save is the write path. It routes each point to its
 * collection through getCollectionAndEnsureIndex, bulk-inserts per collection, publishes an
 * AfterGpsDataBatchSaveEvent, then records the times seen for each business id in a
 * BusinessLookup. Both find methods read that lookup back and query only the collections
 * collectionSpanOf returns for its start and end. heatMap aggregates over the HeatMapGpsData
 * collection instead.
 */
package com.valdanix.water.gpsdata.mongo;

import com.valdanix.water.gpsdata.api.HeatMapDto;
import com.valdanix.water.gpsdata.repository.GpsDataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.Fields;
import org.springframework.data.mongodb.core.aggregation.GroupOperation;
import org.springframework.data.mongodb.core.aggregation.MatchOperation;
import org.springframework.data.mongodb.core.index.GeoSpatialIndexType;
import org.springframework.data.mongodb.core.index.GeospatialIndex;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class MongoGpsDataRepository implements GpsDataRepository, ApplicationEventPublisherAware {
  private static final Logger logger = LoggerFactory.getLogger(MongoGpsDataRepository.class);

  private MongoTemplate mongoTemplate;
  private BusinessLookupRepository businessLookupRepository;
  private CollectionName collectionName;
  /**
   * Null until setApplicationEventPublisher runs; save skips publishing while it is null.
   */
  private ApplicationEventPublisher eventPublisher;

  public MongoGpsDataRepository(MongoTemplate mongoTemplate, BusinessLookupRepository businessLookupRepository, CollectionName collectionName) {
    this.mongoTemplate = mongoTemplate;
    this.businessLookupRepository = businessLookupRepository;
    this.collectionName = collectionName;
  }

  /**
   * Collection names already checked or index-built. CopyOnWriteArraySet makes each contains a
   * lock-free snapshot read, which suits a set read for every saved point but written only once
   * per new collection.
   */
  private CopyOnWriteArraySet<String> ensuredIndexedColNames = new CopyOnWriteArraySet<>();

  /**
   * Maps a point's GPS time to its collection name. A collection that already exists in the
   * database is only cached, not indexed, so indexes are built only when this code sees a
   * collection that does not exist yet.
   */
  private String getCollectionAndEnsureIndex(MongoGpsData gpsData) {
    String collection = collectionName.collectionOf(gpsData.getGpsTime());
    boolean exists = ensuredIndexedColNames.contains(collection);
    if (exists) {
      return collection;
    }
    exists = mongoTemplate.collectionExists(collection);
    if (exists) {
      ensuredIndexedColNames.add(collection);
      return collection;
    }

    // ensureIndex first.
    ensureIndex(collection);

    // Cached only after ensureIndex returns, so if index creation throws, the next save into this
    // collection tries again.
    ensuredIndexedColNames.add(collection);
    return collection;
  }

  /**
   * 创建索引
   */
  private void ensureIndex(String colName) {
//    begin build up index.
    long startOfLocationTime = System.currentTimeMillis();
    // Builds three indexes in turn, each timed and logged: a 2dsphere on location, business_id
    // ascending with gps_time descending for one owner's points, and gps_time descending for
    // recent data.
    logger.info("Starting index gps location in collection:{}, started at {}", colName, startOfLocationTime);
    GeospatialIndex index = new GeospatialIndex("location").typed(GeoSpatialIndexType.GEO_2DSPHERE);
    mongoTemplate.indexOps(colName).ensureIndex(index);
    long endOfLocationTime = System.currentTimeMillis();
    logger.info("End of index gps location in collection:{}, ended at {}, cost {} ms", colName, endOfLocationTime, endOfLocationTime - startOfLocationTime);

    long startOfGuidTime = System.currentTimeMillis();
    logger.info("Starting index [business_id] field in collection:{}, started at {}", colName, startOfGuidTime);
    // define index to find the owner of given gps data.
    Index guidIndex = new Index("business_id", Sort.Direction.ASC).on("gps_time", Sort.Direction.DESC);
    mongoTemplate.indexOps(colName).ensureIndex(guidIndex);
    long endOfGuidTime = System.currentTimeMillis();
    logger.info("End of index guid field in collection:{}, ended at {}, cost {} ms", colName, endOfGuidTime, endOfGuidTime - startOfGuidTime);

    long startOfGpsTime = System.currentTimeMillis();
    logger.info("Starting index gpsTime field in collection:{}, started at {}", colName, startOfGpsTime);
    // find all recent gps data.
    Index gpsTimeIndex = new Index("gps_time", Sort.Direction.DESC);
    mongoTemplate.indexOps(colName).ensureIndex(gpsTimeIndex);
    long endOfGpsTime = System.currentTimeMillis();
    logger.info("End of index gpsTime field in collection:{}, ended at {}, cost {} ms", colName, endOfGpsTime, endOfGpsTime - startOfGpsTime);
//    end of build up index.
  }

  /**
   * Collects inserts per target collection and one BusinessLookup per business id, then runs the
   * bulk writes, the event and the lookup update in that order. With empty input no bulk runs, but
   * the event is still published and an empty lookup batch is saved. If an execute throws, the
   * remaining collections, the event and the lookup update are all skipped.
   */
  @Override
  public <S extends MongoGpsData> void save(Iterable<S> entities) {
//    insert a large callection of data!
    Map<String, BulkOperations> ops = new HashMap<>();
    Map<String, BusinessLookup> lookupMap = new HashMap<>();
    for (S entity : entities) {
      String collectionName = getCollectionAndEnsureIndex(entity);
      // One unordered bulk per collection, so a batch spanning two time buckets yields two bulks,
      // each sent in a single execute.
      BulkOperations bulkOperations = ops.computeIfAbsent(collectionName, (colName) ->
              mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, colName));
      bulkOperations.insert(entity);
      Date gpsTime = entity.getGpsTime();
      // The first point of a business id seeds both start and end with its own time. The compare
      // calls below then fold in that time and the time of every later point with the same id.
      BusinessLookup businessLookup = lookupMap.computeIfAbsent(entity.getBusinessId(), (businessId) -> {
        return new BusinessLookup(entity.getBusinessId(), gpsTime, gpsTime);
      });
      businessLookup.compareStart(gpsTime);
      businessLookup.compareEnd(gpsTime);
    }
    for (String op : ops.keySet()) {
      BulkOperations bulkOperations = ops.get(op);
      bulkOperations.execute();
    }

//    notify heatmap module of the saved data.
    if (eventPublisher != null) {
      eventPublisher.publishEvent(new AfterGpsDataBatchSaveEvent(entities));
    }

//    update lookup, we may have a lot of gpsData record
    Iterable<BusinessLookup> businessLookups = businessLookupRepository.findAllById(lookupMap.keySet());
    for (BusinessLookup businessLookup : businessLookups) {
      String businessId = businessLookup.getBusinessId();
      BusinessLookup waitToSave = lookupMap.get(businessId);
      waitToSave.compareStart(businessLookup.getStart());
      waitToSave.compareEnd(businessLookup.getEnd());
    }
    businessLookupRepository.saveAll(lookupMap.values());
  }

  /**
   * Returns an empty list when the id has no lookup. Otherwise it runs the same business_id query,
   * sorted by gps_time ascending, in each collection of the lookup's span. Results are appended in
   * the order that collectionSpanOf returns the names.
   */
  @Override
  public List<MongoGpsData> findByBusinessId(String businessId) {
    BusinessLookup lookup = businessLookupRepository.findByBusinessId(businessId);
    if (lookup == null) {
      return Collections.emptyList();
    }
    Date start = lookup.getStart();
    Date end = lookup.getEnd();
    List<String> collectionNames = this.collectionName.collectionSpanOf(start, end);
    Query query = Query.query(Criteria
            .where("business_id")
            .is(businessId))
            .with(new Sort(Sort.Direction.ASC, "gps_time"));
    List<MongoGpsData> data = new ArrayList<>();
    for (String collectionName : collectionNames) {
      List<MongoGpsData> mongoGpsData = mongoTemplate.find(query, MongoGpsData.class, collectionName);
      data.addAll(mongoGpsData);
    }
    return data;
  }

  @Override
  public Map<String, List<MongoGpsData>> findByBusinessIds(List<String> businessIds) {
    //batch enquery businessLookups.
    List<BusinessLookup> lookups = businessLookupRepository.findAllByBusinessIdIn(businessIds);
    // Ids with no lookup are absent from the returned map rather than mapped to an empty list.
    // With no lookups at all, the result is the immutable empty map.
    if (lookups == null || lookups.size() == 0) {
      return Collections.emptyMap();
    }
    Map<String, List<MongoGpsData>> gpsMap = new HashMap<>();
    for (BusinessLookup lookup : lookups) {
      // Each found id gets its own span, so the cost is one query per collection per id.
      List<String> collections = collectionName.collectionSpanOf(lookup.getStart(), lookup.getEnd());
      Query query = Query.query(Criteria
              .where("business_id")
              .is(lookup.getBusinessId()))
              .with(new Sort(Sort.Direction.ASC, "gps_time"));
      List<MongoGpsData> data = new ArrayList<>();
      for (String collectionName : collections) {
        List<MongoGpsData> mongoGpsData = mongoTemplate.find(query, MongoGpsData.class, collectionName);
        data.addAll(mongoGpsData);
      }
      gpsMap.put(lookup.getBusinessId(), data);
    }
    return gpsMap;
  }

  @Override
  public List<HeatMapDto> heatMap(Date start, Date end) {
    // A start after end yields an empty list. Equal dates are allowed and match only documents
    // whose date equals that one formatted value.
    if (start.after(end)) {
      return Collections.emptyList();
    }
    String startStr = HeatMapGpsData.DATE_FORMATTER.print(start.getTime());
    String endStr = HeatMapGpsData.DATE_FORMATTER.print(end.getTime());
//    begin pipeline.
    MatchOperation match = Aggregation.match(Criteria.where("date").gte(startStr).lte(endStr));
    // Groups by the lon/lat pair across all dates in range. A cell counted 3 on one date and 2 on
    // another becomes one result with count 5, keeping the date, lon and lat of the first document
    // to reach the group.
    GroupOperation group = Aggregation.group(Fields.fields("lon", "lat"))
            .sum("count").as("count")
            .first("date").as("date")
            .first("lon").as("lon")
            .first("lat").as("lat");
    // A custom stage that builds $project directly. values is the array [lon, lat, count], and
    // lonLat joins the group keys as "lon,lat". $concat needs both keys to be strings, which is
    // how the listener stores them.
    AggregationOperation project = ctx -> {
      Document values = new Document("values", Arrays.asList("$lon", "$lat", "$count"));
      values.append("lonLat", new Document("$concat", Arrays.asList("$_id.lon", ",", "$_id.lat")));
      return new Document("$project", values);
    };
    Aggregation aggregation = Aggregation.newAggregation(match, group, project);
    // Reads from the collection mapped for HeatMapGpsData and maps each projected document to
    // HeatMapDto.
    AggregationResults<HeatMapDto> aggregationResults = mongoTemplate.aggregate(aggregation, HeatMapGpsData.class, HeatMapDto.class);
    return aggregationResults.getMappedResults();
  }

  /**
   * Spring calls this because the class implements ApplicationEventPublisherAware and is created
   * as a bean.
   */
  @Override
  public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
    this.eventPublisher = applicationEventPublisher;
  }
}
