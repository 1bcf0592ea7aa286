/*
 * Writes GPS position records to MongoDB. Each record goes to a collection whose name ColNameUtil
 * derives from the record's GPS time. The first write to a collection that does not exist yet
 * creates its indexes and, when enabled in the properties, shards it. Single saves, batch inserts
 * and batch updates all share this collection setup through the inherited mongoTemplate. Batches
 * are grouped into one unordered bulk operation per collection.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.repository.IPositionSaveRepository;
import com.valdanix.platform.gpsdata.mongo.config.GpsDataMongoProperties;
import com.valdanix.platform.gpsdata.mongo.util.ColNameUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.index.GeoSpatialIndexType;
import org.springframework.data.mongodb.core.index.GeospatialIndex;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.StopWatch;

/**
 * 有数据实体类ID
 * 有分库分表
 */
public class MonthMongoGpsSaveRepository extends AbstractMongoPositionDao implements IPositionSaveRepository {
    private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsSaveRepository.class);

    @Autowired
    private MongoClient mongoClient;
    @Autowired
    private GpsDataMongoProperties properties;

    /**
     * Only a missing collection triggers index and sharding setup. Creating the indexes also
     * creates the collection, so later calls for the same name return early. Batch methods call
     * this once per record.
     */
    private String getAndEnsureIndex(GpsFullData dto) {
        String colName = ColNameUtil.getColName(dto.getGpsTime());
        boolean collectionExists = mongoTemplate.collectionExists(colName);
        if (collectionExists) {
            return colName;
        }

        long time = System.currentTimeMillis();
        ensureIndex(colName);
        logger.info("getAndEnsureIndex - ensureIndex cost:{}", System.currentTimeMillis() - time);

        time = System.currentTimeMillis();
        // Sharding runs after the regular indexes are in place, and is timed separately from them.
        ensureSharding(colName);
        logger.info("getAndEnsureIndex - ensureSharding cost:{}", System.currentTimeMillis() - time);
        return colName;
    }

    /**
     * Does nothing unless the enableSharding property is set.
     */
    private void ensureSharding(String colName) {
        if (!properties.getEnableSharding()) {
            return;
        }

        // A raw createIndexes command builds a hashed index on field a named guid_hashed. It
        // matches the hashed shard key requested below.
        Document hashIndexedCmd=new Document("createIndexes",colName)
                .append("indexes",new Document[]{
                        new Document("key", new Document("a", "hashed"))
                        .append("name","guid_hashed")
                });
        mongoTemplate.executeCommand(hashIndexedCmd);

        // sharding
        String db = mongoTemplate.getDb().getName();
        // enableSharding and shardCollection are admin commands, so they run against the admin
        // database. The result of enableSharding is not checked.
        MongoDatabase mongoDatabase = mongoClient.getDatabase("admin");
        mongoDatabase.runCommand(new Document("enableSharding", db));

        // shardCollection needs the full namespace. For example, database gps and collection x
        // give gps.x.
        String collectionFullName = db + "." + colName;
        Document resultDoc = mongoDatabase.runCommand(new Document("shardCollection", collectionFullName)
                .append("key", new Document("a", "hashed"))
        );

        logger.info("runCommand:sharding collection:{}, result:{}", collectionFullName, resultDoc);
    }

    /**
     * Creates a 2dsphere index on u, a compound index on a ascending and b descending, and an
     * index on b descending. Each step is timed in the StopWatch, and the whole breakdown is
     * logged.
     */
    private void ensureIndex(String colName) {
        StopWatch watch = new StopWatch("ensureIndex");
        watch.start("u:location");
        GeospatialIndex index = new GeospatialIndex("u").typed(GeoSpatialIndexType.GEO_2DSPHERE);
        mongoTemplate.indexOps(colName).ensureIndex(index);
        watch.stop();

        watch.start("a:guid, b:gpsTime");
        Index guidIndex = new Index("a", Sort.Direction.ASC).on("b", Sort.Direction.DESC);
        mongoTemplate.indexOps(colName).ensureIndex(guidIndex);
        watch.stop();

        watch.start("b:gpsTime");
        Index gpsTimeIndex = new Index("b", Sort.Direction.DESC);
        mongoTemplate.indexOps(colName).ensureIndex(gpsTimeIndex);
        watch.stop();

        logger.info("ensureIndex end. cost watch:{}", watch.prettyPrint());
    }

    @Override
    public void save(GpsFullData dto) {
        // A null record is ignored without error.
        if (null == dto) {
            return;
        }
        String colName = getAndEnsureIndex(dto);

        // createTime is set on dto before the mini data is taken from it. mongoTemplate.save then
        // inserts or replaces that mini data by its id.
        dto.setCreateTime(System.currentTimeMillis());
        mongoTemplate.save(dto.getGpsMiniFullData(), colName);
    }

    @Override
    public void insertBatch(List<GpsFullData> dtoList) {
        updateOrInsert(dtoList, true);
    }

    @Override
    public void updateGpsMileageAndValid(List<GpsFullData> dtoList) {
        updateOrInsert(dtoList, false);
    }

    /**
     * Bulk operations are created lazily, one per collection name. For example, three records
     * where two map to collection X and one to Y yield two entries. Inserts clear the id so
     * MongoDB assigns a new one. Updates match the stored document by _id.
     */
    private Map<String, BulkOperations> toBulkOpsMap(List<GpsFullData> dtoList, boolean isInsert){
        Map<String, BulkOperations> map = new HashMap<>();
        for (GpsFullData dto : dtoList) {
            if (isInsert) {
                dto.setId(null);
                dto.setCreateTime(System.currentTimeMillis());
            }
            String colName = getAndEnsureIndex(dto);

            BulkOperations ops = map.get(colName);
            if (ops == null) {
                ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, colName);
                map.put(colName, ops);
            }

            if (isInsert) {
                ops.insert(dto.getGpsMiniFullData());
                // Skips the update branch for inserts.
                continue;
            }

            // update
            ops.updateOne(Query.query(Criteria.where("_id").is(dto.getId())),
                    getUpdate(dto.getGpsMiniFullData()));
        }
        return map;
    }

    /**
     * The converter writes the mini data into a plain document, which becomes a $set. _id is
     * excluded because MongoDB does not allow changing it. Every field the converter writes
     * overwrites the stored value.
     */
    private Update getUpdate(GpsMiniFullData data) {
        BasicDBObject dbObject = new BasicDBObject();

        mongoTemplate.getConverter().write(data, dbObject);
        return Update.fromDocument(new Document("$set", dbObject), "_id");
    }

    private void updateOrInsert(List<GpsFullData> dtoList, boolean isInsert) {
        // The start time is taken before the empty check, but a null or empty list returns without
        // logging.
        long time = System.currentTimeMillis();

        if (null == dtoList || dtoList.isEmpty()) {
            return;
        }

        Map<String, BulkOperations> map = toBulkOpsMap(dtoList, isInsert);

        // Collections are executed one after another. An exception from one bulk execute stops the
        // loop before any remaining collections are written.
        for (Map.Entry<String, BulkOperations> entry : map.entrySet()) {
            entry.getValue().execute();
        }

        // The logged cost includes collection checks and any index or sharding setup, not only the
        // bulk writes.
        long cost = System.currentTimeMillis() - time;
        if (isInsert) {
            logger.info("insert - cost:{} size:{}", cost, dtoList.size());
        } else {
            logger.info("update - cost:{} size:{}", cost, dtoList.size());
        }
    }
}
