/*
 * Stores position records in one MongoDB collection per month, chosen from each record's GPS time
 * through ColNameUtil. Before writing to a month whose collection is not yet known,
 * getAndEnsureIndex builds its indexes and, when enabled, hashed sharding on field "a". Names
 * already seen are cached in existedColSet so later writes skip the database check. save writes
 * one record, while saveList and updateMileageAndValid group records by collection into unordered
 * bulk operations and run one batch per collection, using the mongoTemplate inherited from the
 * parent class.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.google.common.collect.Sets;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.valdanix.platform.gpsdata.api.dao.IPositionSaveDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.PositionMileageValidDto;
import com.valdanix.platform.gpsdata.mongo.config.GpsDataMongoProperties;
import com.valdanix.platform.gpsdata.mongo.util.ColNameUtil;
import com.valdanix.platform.gpsdata.util.IdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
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
 * 使用月表作为索引,存储轨迹数据,用于mongodb
 */
public class MonthMongoGpsSaveDao extends AbstractMongoPositionDao implements IPositionSaveDao {

    private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsSaveDao.class);

    /**
     * Used only to reach the "admin" database, where the sharding commands must run.
     */
    @Autowired
    private MongoClient mongoClient;
    /**
     * Supplies the enableSharding and enableIndex switches read when a new month collection is
     * prepared.
     */
    @Autowired
    private GpsDataMongoProperties properties;

    /**
     * 存在的collection集合, 如2018年1月为:raw_data_true201801
     */
    private Set<String> existedColSet = Sets.newHashSet();

    /**
     * Only positive answers are cached, so a month whose collection does not exist yet is checked
     * against the database on every call.
     */
    private boolean isCollectionExisted(String colName) {
        if (existedColSet.contains(colName)) {
            return true;
        }
        boolean collectionExists = mongoTemplate.collectionExists(colName);
        if (collectionExists) {
            existedColSet.add(colName);
            return true;
        }
        return false;
    }

    /**
     * Synchronized so that two threads meeting the same new month do not both build indexes and
     * sharding, and so that the HashSet cache is touched by one thread at a time, since this is
     * its only caller. The name is not added to the cache here; the next call finds it through
     * collectionExists.
     */
    private synchronized String getAndEnsureIndex(Long gpsTime) {
        String colName = ColNameUtil.getColName(gpsTime);
        boolean collectionExists = isCollectionExisted(colName);
        if (collectionExists) {
            return colName;
        }
        // 确保索引(createCollection之后)
        long time = System.currentTimeMillis();
        ensureIndex(colName);
        logger.info("getAndEnsureIndex - ensureIndex cost:{}", System.currentTimeMillis() - time);
        time = System.currentTimeMillis();
        ensureSharding(colName);
        logger.info("getAndEnsureIndex - ensureSharding cost:{}", System.currentTimeMillis() - time);
        return colName;
    }

    /**
     * The hashed index on "a" is created first so the shard key has a supporting index, then the
     * database and the collection are sharded on that same hashed key.
     */
    private void ensureSharding(String colName) {
        if(!properties.getEnableSharding()){//未开启分片
            return;
        }

        //创建hash分片使用的索引
        Document hashIndexedCmd = new Document("createIndexes", colName)//设置该索引使用的表
                .append("indexes", new Document[]{//设置具体索引属性
                                new Document("key", new Document("a", "hashed"))//索引字段
                                        .append("name", "guid_hashed")//索引名
                        }//创建多个索引时，这里可以放多个索引
                );
        mongoTemplate.executeCommand(hashIndexedCmd);

        // The shard command needs the full "database.collection" name, so the database name is
        // taken from the template.
        String db = mongoTemplate.getDb().getName();
        MongoDatabase mongoDatabase = mongoClient.getDatabase("admin");
        // 为数据库开启分片
        mongoDatabase.runCommand(new Document("enableSharding", db));
        String collectionFullName = db + "." + colName;
        // 为指定表开启分片
        Document resultDoc = mongoDatabase.runCommand(new Document("shardCollection", collectionFullName)
                .append("key", new Document("a", "hashed")));
        logger.info("runCommand:sharding collection:{}, result:{}", collectionFullName, resultDoc);
    }

    /**
     * A null enableIndex counts as off. The 2dsphere index on "u" serves geo-within queries on
     * that field, and the compound index covers lookups by "a" ordered by "b".
     */
    private void ensureIndex(String colName) {
        // 使用拆分表的方式,表内不需要按gpsValid索引
        if (properties.getEnableIndex() != null && properties.getEnableIndex()) {
            StopWatch watch = new StopWatch("ensureIndex");
            watch.start("u:location");
            GeospatialIndex index = new GeospatialIndex("u")
                    .typed(GeoSpatialIndexType.GEO_2DSPHERE);
            mongoTemplate.indexOps(colName).ensureIndex(index);
            watch.stop();
            watch.start("a:guid, b:gpsTime");
            Index guidIndex = new Index("a", Sort.Direction.ASC)
                    .on("b", Sort.Direction.ASC);
            mongoTemplate.indexOps(colName).ensureIndex(guidIndex);
            watch.stop();
            logger.info("ensureIndex end. cost watch:{}", watch.prettyPrint());
        }
    }

    /**
     * A null dto is ignored. The creation time is stamped on the dto before its mini form is
     * written to the month collection.
     */
    @Override
    public void save(FullDto dto) {
        if (null == dto) {
            return;
        }
        String colName = getAndEnsureIndex(dto.getGpsTime());
        dto.setCreateTime(System.currentTimeMillis());
        mongoTemplate.save(dto.getGpsMiniFullData(), colName);
    }

    /**
     * A null or empty list does nothing. For example, two January records and one February record
     * give two bulk batches. Upsert by _id means sending the same list again overwrites fields
     * instead of adding duplicates, and unordered mode lets the server carry on past a failed
     * operation within a batch.
     */
    @Override
    public void saveList(List<FullDto> dtoList) {
        if (CollectionUtils.isEmpty(dtoList)) {
            return;
        }

        long time = System.currentTimeMillis();
        Map<String, BulkOperations> map = new HashMap<>();

        // 分组
        for (FullDto dto : dtoList) {
            String colName = getAndEnsureIndex(dto.getGpsTime());
            BulkOperations ops = map.get(colName);
            if (ops == null) {
                ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, colName);
                map.put(colName, ops);
            }
            // 使用upsert,可以覆盖默认值
            ops.upsert(Query.query(Criteria.where("_id").is(dto.getId())),
                    getUpdate(dto.getGpsMiniFullData()));
        }
        for (Map.Entry<String, BulkOperations> entry : map.entrySet()) {
            entry.getValue().execute();
        }
        logger.info("insertBatch - mongodb cost:{} size:{}", System.currentTimeMillis() - time, dtoList.size());
    }

    /**
     * "i" is moved out of $set into $setOnInsert, so it gets the current time only when the
     * document is first inserted and keeps that value on later upserts.
     */
    private Update getUpdate(FullMiniDto data) {
        Document setDoc = new Document();
        mongoTemplate.getConverter().write(data, setDoc);
        setDoc.remove("i");

        Document setOnInsertDoc = new Document();
        setOnInsertDoc.append("i", System.currentTimeMillis());
        //必须追加set和setOnInsert,否则getRawUpdateObject当成普通Document
        Document updateDoc = new Document("$set", setDoc)
                .append("$setOnInsert", setOnInsertDoc);
        return Update.fromDocument(updateDoc, new String[]{"_id"});
    }

    /**
     * Only "l" (mileage) and "q" (status) are changed. The _id is rebuilt from deviceId and
     * positionTime, so it must match the id the record was saved under. updateOne does not create
     * missing documents, and an empty list runs no batch but still logs.
     */
    @Override
    public void updateMileageAndValid(List<PositionMileageValidDto> dtoList) {
        long time = System.currentTimeMillis();
        Map<String, BulkOperations> map = new HashMap<>();
        for (PositionMileageValidDto dto : dtoList) {
            String colName = getAndEnsureIndex(dto.getPositionTime());
            BulkOperations ops = map.get(colName);
            if (ops == null) {
                ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, colName);
                map.put(colName, ops);
            }

            Document document = new Document().append("l", dto.getMileage())
                    .append("q", dto.getStatus());
            Update update = Update.fromDocument(new Document("$set", document), new String[]{"_id"});
            String id = IdUtils.getId(dto.getDeviceId(), dto.getPositionTime());

            ops.updateOne(Query.query(Criteria.where("_id").is(id)), update);
        }

        for (Map.Entry<String, BulkOperations> entry : map.entrySet()) {
            entry.getValue().execute();
        }
        logger.info("updateMileageAndValid - mongodb cost:{} size:{}", System.currentTimeMillis() - time, dtoList.size());
    }
}
