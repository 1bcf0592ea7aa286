/*
 * Keeps device-to-tenant links in MongoDB, one record per guid and tenantId pair, with an isBound
 * flag. Binding and unbinding upsert on that pair and only flip the flag, so records are never
 * deleted here. The lookups read the same records, and most of them filter on isBound being true.
 * Each write builds a $set document, turns it into JSON text and passes it to BasicUpdate.
 */
package com.valdanix.platform.gpsdata.dao;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.model.DeviceTenant;

import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.BasicUpdate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 设备-租户关系接口
 *
 */
@Repository
public class DeviceTenantRepository {

	@Autowired
	private MongoTemplate template;

	/**
	 * 设备绑定到租户之下
	 * 
	 * @param guid
	 * @param tenantId
	 */
	public void bind(String guid, String tenantId) {
		// The pair is put into $set as well as the query, so that a newly inserted record carries
		// both fields.
		BasicDBObject updateDoc = new BasicDBObject();
		updateDoc.append("$set",
				new Document().append("guid", guid).append("tenantId", tenantId).append("isBound", true));
		template.upsert(Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId)),
				new BasicUpdate(String.valueOf(updateDoc)), DeviceTenant.class);
	}
	
	/**
	 * 设备批量绑定到租户之下
	 * 
	 * @param guids
	 * @param tenantId
	 */
	public void bindBatch(List<String> guids, String tenantId) {
		// UNORDERED lets the server apply the upserts independently; nothing is sent until execute
		// runs.
		BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, DeviceTenant.class);
		for (String guid : guids) {
			BasicDBObject updateDoc = new BasicDBObject();
			updateDoc.append("$set",
					new Document().append("guid", guid).append("tenantId", tenantId).append("isBound", true));
			// Each guid gets its own upsert, so guids that were never bound still get a bound
			// record.
			ops.upsert(Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId)),
					new BasicUpdate(String.valueOf(updateDoc)));
		}
		ops.execute();
	}
	
	/**
	 * 设备从租户下解绑
	 * 
	 * @param guid
	 * @param tenantId
	 */
	public void unBind(String guid, String tenantId) {
		// Only isBound is set; because the query is an equality on guid and tenantId, an upsert
		// for a pair that never existed still inserts a record with isBound false.
		BasicDBObject updateDoc = new BasicDBObject();
		updateDoc.append("$set",new Document().append("isBound", false));
		template.upsert(Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId)),
				new BasicUpdate(String.valueOf(updateDoc)), DeviceTenant.class);
	}

	/**
	 * 多个设备批量解绑
	 * 
	 * @param guids
	 * @param tenantId
	 */
	public void unBindBatch(List<String> guids, String tenantId) {
		BulkOperations ops = template.bulkOps(BulkOperations.BulkMode.UNORDERED, DeviceTenant.class);
		for (String guid : guids) {
			BasicDBObject updateDoc = new BasicDBObject();
			updateDoc.append("$set", new Document().append("isBound", false));
			ops.upsert(Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId)),
					new BasicUpdate(String.valueOf(updateDoc)));
		}
		ops.execute();
	}
	
	/**
	 * 全部设备从租户下解绑
	 * 
	 * @param tenantId
	 */
	public void unBindAll(String tenantId) {
		BasicDBObject updateDoc = new BasicDBObject();
		updateDoc.append("$set", new Document().append("isBound", false));
		// Marks every record of the tenant as unbound in one multi-document update; no records are
		// inserted here.
		template.updateMulti(Query.query(Criteria.where("tenantId").is(tenantId)),
				new BasicUpdate(String.valueOf(updateDoc)), DeviceTenant.class);
	}

	/**
	 * 查询guid相关绑定关系
	 * 
	 * @param guid
	 * @return
	 */
	public DeviceTenant getDeviceTenantByGuid(String guid) {
		// Returns the first bound record for the guid; if the guid is bound under several tenants,
		// no sort decides which one comes back.
		return template.findOne(Query.query(Criteria.where("guid").is(guid).and("isBound").is(true)),
				DeviceTenant.class);
	}

	/**
	 * 查询guid和tenantId之间绑定的关系
	 * 
	 * @param guid
	 * @param tenantId
	 * @return
	 */
	public DeviceTenant getDeviceTenant(String guid, String tenantId) {
		// Ignores isBound, so an unbound link is returned too; null means the pair was never
		// stored.
		return template.findOne(Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId)),
				DeviceTenant.class);
	}

	/**
	 * 判断device是否属于指定的tenantId
	 * 
	 * @param guids
	 * @param tenantId
	 * @return
	 */
	public Result<?> isExist(List<String> guids, String tenantId) {
		// Stops at the first guid without a bound link by throwing, so a failure never comes back
		// as a Result; an empty list passes and yields success.
		Boolean isExist = true;
		for (String guid : guids) {
			isExist = template.findOne(
					Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId).and("isBound").is(true)),
					DeviceTenant.class) != null;
			if (!isExist) {
				throw new RuntimeException(
						"设备id为:[" + guid + "]" + "与 tenantId:[" + tenantId + "]" + "不存在绑定关系，请检查。");
			}
		}
		// Example: guids [a, b] and tenant t give the message listing [a, b] and t.
		return Result.newSuccess("设备列表:" + Arrays.toString(guids.toArray()) + " 租户:" + tenantId + " 满足绑定");
	}

	/**
	 * 查询租户下所有的设备id
	 * 
	 * @param tenantId
	 * @return
	 */
	public Result<?> findGuidsByTenantId(String tenantId) {
		// Only bound links count; an empty list is wrapped in a success Result when the tenant has
		// none.
		List<DeviceTenant> DeviceTenantList = template.find(Query.query(Criteria.where("tenantId").is(tenantId).and("isBound").is(true)),
				DeviceTenant.class);
		List<String> guids = Lists.newArrayList();
		for (DeviceTenant deviceTenant : DeviceTenantList) {
			guids.add(deviceTenant.getGuid());
		}
		return Result.newSuccess(guids);
	}
}
