/*
 * Stores GPS records in MongoDB collections chosen per record from its gpsTime through
 * ColNameUtil. The first time a record maps to a collection that does not exist yet, the code
 * creates that collection's indexes and, if enabled, shards it. A single save writes straight to
 * that collection. Batch insert and batch update group the records by collection name, build one
 * unordered bulk operation per collection, and then run each one. mongoTemplate comes from the
 * parent class.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;
import com.valdanix.platform.gpsdata.api.dao.IPositionSaveDao;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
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
 * MongoDB (按月)
 *
 */
public class MonthMongoGpsSaveDao extends AbstractMongoPositionDao implements IPositionSaveDao {
	private static final Logger logger = LoggerFactory.getLogger(MonthMongoGpsSaveDao.class);
	
	/**
	 * Used only to send the enableSharding and shardCollection commands to the admin database.
	 */
	@Autowired
	private MongoClient mongoClient;
	
	
	/**
	 * Supplies the enableSharding switch read in ensureSharding.
	 */
	@Autowired
	private GpsDataMongoProperties properties;

	/**
	 * 根据gpsTime得到表名，并检查有没有对应的表，表是否需要建索引、sharding等
	 *
	 */
	private String getAndEnsureIndex(FullDto dto) {
		String colName = ColNameUtil.getColName(dto.getGpsTime());
		// Setup below runs only when the collection is absent; creating the first index also
		// creates the collection, so later calls for the same name return here.
		boolean collectionExists = mongoTemplate.collectionExists(colName);
		if (collectionExists) {
			return colName;
		}
		long time = System.currentTimeMillis();
		// Indexes are built before sharding because shardCollection needs the hashed index on the
		// shard key to exist already.
		ensureIndex(colName);
		logger.info("getAndEnsureIndex - ensureIndex cost:{}", (System.currentTimeMillis() - time));
		
		time = System.currentTimeMillis();
		ensureSharding(colName);
		logger.info("getAndEnsureIndex - ensureSharding cost:{}", (System.currentTimeMillis() - time));
		return colName;
	}
	
	
	private void ensureSharding(String colName) {
		// With sharding off, a new collection gets only the two indexes from ensureIndex.
		if(!properties.getEnableSharding()){
			return ;
		}
		
		//创建hashed索引, mongodb shard collection必须先创建索引
		Document hashIndexedCmd = new Document("createIndexes", colName).append("indexes", new Document[]{
		new Document("key", new Document("a","hashed")).append("name","guid_hashed")});
        // The hashed index on "a" is named guid_hashed and uses the same key as the
        // shardCollection call below.
        mongoTemplate.executeCommand(hashIndexedCmd);
        
		String db = mongoTemplate.getDb().getName();		
		// enableSharding and shardCollection are admin commands, so they go through the raw client
		// to "admin" and not to the template's database.
		MongoDatabase mongoDatabase = mongoClient.getDatabase("admin");
        // The result of enableSharding is not checked; it runs again for every new collection.
        mongoDatabase.runCommand(new Document("enableSharding", db));
        
        //分片
        String collectionFullName = db + "." + colName;
        // The namespace joins database and collection names, e.g. database "gps" and collection
        // "x" give "gps.x".
        Document resultDoc = mongoDatabase.runCommand(
        		new Document("shardCollection", collectionFullName).append("key", new Document("a", "hashed")));
        logger.info("runCommand:sharding collection:{}, result:{}", collectionFullName, resultDoc);
	}


	private void ensureIndex(String colName) {
		StopWatch watch = new StopWatch("ensureIndex");
		watch.start("u:location");
		//u 索引
		GeospatialIndex index = new GeospatialIndex("u").typed(GeoSpatialIndexType.GEO_2DSPHERE);
		mongoTemplate.indexOps(colName).ensureIndex(index);
		watch.stop();
		
        watch.start("a:guid, b:gpsTime");
        //a , b 索引
        Index guidIndex = new Index("a", Sort.Direction.ASC).on("b", Sort.Direction.ASC);
		mongoTemplate.indexOps(colName).ensureIndex(guidIndex);
		watch.stop();
		logger.info("ensureIndex end. cost watch:{}", watch.prettyPrint());
	}

	public void save(FullDto dto) {
		// A null record is dropped silently.
		if(null == dto){
			return;
		}
		String colName = getAndEnsureIndex(dto);
		// createTime is stamped on the DTO before its mini form is taken for storage.
		dto.setCreateTime(System.currentTimeMillis());
		// MongoTemplate.save inserts, or replaces an existing document with the same _id.
		mongoTemplate.save(dto.getGpsMiniFullData(), colName); 
	}

	/**
	 * 批量插入
	 */
	public void insertBatch(List<FullDto> dtoList) { 
		long time = System.currentTimeMillis();
		// A null or empty list does nothing and is logged with size 0.
		updateOrInsert(dtoList, true);
		logger.info("insertBatch - mongo cost:{} size:{}", System.currentTimeMillis() - time, dtoList == null ? 0 : dtoList.size());
	}

	/**
	 * 批量更新
	 */
	public void updateMileageAndValid(List<FullDto> dtoList) { 
		long time = System.currentTimeMillis();
		updateOrInsert(dtoList, false);
		logger.info("updateMileageAndValid - mongo cost:{} size:{}", System.currentTimeMillis() - time, dtoList == null ? 0 : dtoList.size());
	}
	
	
	/**
	 * 批量更新或插入
	 * 注意：
	 * 	1、BulkOperations方式：由于更新是需要根据不同日期更新到不同表中，可能更新的数据会分属到几个不同的表中去，要分开批量操作；
	 * 
	 * @param dtoList
	 * @param isInsert 是否插入，如果不是则为更新操作
	 */
	private Map<String, BulkOperations> toBulkOpsMap(List<FullDto> dtoList, boolean isInsert) {
		// One BulkOperations per collection, because a bulk targets a single collection and one
		// batch can span several collections.
		Map<String, BulkOperations> map = new HashMap<>();
		String colName = null;
		BulkOperations ops = null;
		for (FullDto dto : dtoList) { 
			// The existence check runs once per record, even when many records share a collection.
			colName = getAndEnsureIndex(dto);
			
			ops = map.get(colName);
			if(ops == null){
				// UNORDERED lets the server apply the writes in any order and go on past
				// individual failures.
				ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, colName);
				map.put(colName, ops);
			}
			if(isInsert){
				// Each inserted record gets its own timestamp at the moment it is queued.
				dto.setCreateTime(System.currentTimeMillis());
				ops.insert(dto.getGpsMiniFullData());
			} else { 
				// The match is by _id only and there is no upsert, so a record whose id is not in
				// the collection updates nothing.
				ops.updateOne(Query.query(Criteria.where("_id").is(dto.getId())), getUpdate(dto.getGpsMiniFullData()));
			}
		} 
		return map;
	}
	
	
	/**
	 * 由实体数据生成$set更新对象（排除_id）
	 * @param data
	 * @return
	 */
	private Update getUpdate(FullMiniDto data){ 
		BasicDBObject dbObject = new BasicDBObject();
		// The converter writes every mapped field of the mini DTO; the "_id" argument below keeps
		// _id out of $set, since _id cannot be modified.
		mongoTemplate.getConverter().write(data, dbObject);
		return Update.fromDocument(new Document("$set", dbObject), "_id"); 
	} 
	
	
	/**
	 * 批量更新或插入
	 * @param dtoList
	 * @param isInsert 是否插入，如果不是则为更新操作
	 */
	private void updateOrInsert(List<FullDto> dtoList, boolean isInsert) {
		if(null == dtoList || dtoList.isEmpty()){ return; }
		
		Map<String, BulkOperations> map = toBulkOpsMap(dtoList, isInsert);
		for (Map.Entry<String, BulkOperations> entry : map.entrySet()) { 
			// Bulks run one collection at a time in HashMap order; if one throws, collections
			// already run stay written and the rest are not run.
			entry.getValue().execute();
		}
	}	
	
	
	
}
