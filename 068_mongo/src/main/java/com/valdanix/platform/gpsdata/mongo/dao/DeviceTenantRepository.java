/*
 * Keeps one MongoDB record per device guid and tenantId pair, and marks it bound or unbound
 * through the isBound flag instead of deleting it. At startup init makes sure a unique compound
 * index on guid and tenantId exists, so concurrent upserts cannot leave two records for one pair.
 * Bind and unbind calls are upserts keyed by getQuery, so unbinding a pair that was never bound
 * still creates a record, with isBound false. The lookup methods filter on isBound true, except
 * getDeviceTenant, which returns the record in either state.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.mongo.model.DeviceTenant;

import jakarta.annotation.PostConstruct;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.CompoundIndexDefinition;
import org.springframework.data.mongodb.core.index.IndexInfo;
import org.springframework.data.mongodb.core.query.BasicUpdate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 设备租户关系信息 Repository
 */
@Repository
public class DeviceTenantRepository {
    @Autowired
    private MongoTemplate mongoTemplate;

    @PostConstruct
    public void init() {
        ensureIndexOfUniqueDeviceIdTenantId();
    }

    /**
     * A unique index named "guid_tenantId" is left alone. A non-unique index with that name is
     * dropped and then built again as unique. If no index has that name, a new one is built.
     */
    private void ensureIndexOfUniqueDeviceIdTenantId() {
        boolean hasIndex = false;
        boolean needRecreate = false;
        // 查询索引列表
        List<IndexInfo> indexInfoList = mongoTemplate.indexOps(DeviceTenant.class).getIndexInfo();
        if (CollectionUtils.isNotEmpty(indexInfoList)) {
            for (IndexInfo indexInfo : indexInfoList) {
                if ("guid_tenantId".equals(indexInfo.getName())) {
                    hasIndex = true;
                    // 索引类型不为unique标记为删除
                    if (indexInfo.isUnique()) {
                        continue;
                    }
                    // Dropping the index comes before creating the unique one. Building a unique
                    // index fails if the collection already holds duplicate guid and tenantId
                    // pairs.
                    mongoTemplate.indexOps(DeviceTenant.class).dropIndex(indexInfo.getName());
                    needRecreate = true;
                }
            }
        }
        if (hasIndex && !needRecreate) {
            return;
        }

        // Document keeps insertion order, so the compound key is guid first, then tenantId. That
        // order lets the index also serve queries on guid alone.
        Document indexOptions = new Document();
        indexOptions.put("guid", 1);
        indexOptions.put("tenantId", 1);

        CompoundIndexDefinition index = new CompoundIndexDefinition(indexOptions);
        index.unique();
        index.background();
        mongoTemplate.indexOps(DeviceTenant.class).ensureIndex(index);
    }

    /**
     * Both fields are matched by equality, so when an upsert inserts a new record, MongoDB copies
     * guid and tenantId into it from this filter.
     */
    private Query getQuery(String guid, String tenantId) {
        return Query.query(Criteria.where("guid").is(guid).and("tenantId").is(tenantId));
    }


    public void bind(String guid, String tenantId) {
        BasicDBObject updateDoc = new BasicDBObject();
        Document document = new Document().append("guid", guid)
                .append("tenantId", tenantId)
                .append("isBound", true);
        updateDoc.append("$set", document);
        // The $set document is turned into its JSON text by String.valueOf, and BasicUpdate parses
        // that text back into the update.
        mongoTemplate.upsert(getQuery(guid, tenantId), new BasicUpdate(String.valueOf(updateDoc)), DeviceTenant.class);
    }

    /**
     * All upserts go out in one unordered bulk call, so the server may apply them in any order. A
     * duplicate guid in the list just upserts the same record twice.
     */
    public void bindBatch(List<String> guids, String tenantId) {
        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, DeviceTenant.class);
        for (String guid : guids) {
            BasicDBObject updateDoc = new BasicDBObject();
            Document document = new Document().append("guid", guid)
                    .append("tenantId", tenantId)
                    .append("isBound", true);
            updateDoc.append("$set", document);
            ops.upsert(getQuery(guid, tenantId), new BasicUpdate(String.valueOf(updateDoc)));
        }
        ops.execute();
    }

    /**
     * Only isBound is set. If no record exists, the upsert inserts one with guid and tenantId
     * taken from the filter and isBound false.
     */
    public void unBind(String guid, String tenantId) {
        BasicDBObject updateDoc = new BasicDBObject();
        updateDoc.append("$set", new Document().append("isBound", false));
        mongoTemplate.upsert(getQuery(guid, tenantId), new BasicUpdate(String.valueOf(updateDoc)), DeviceTenant.class);
    }

    public void unBindBatch(List<String> guids, String tenantId) {
        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, DeviceTenant.class);
        for (String guid : guids) {
            BasicDBObject updateDoc = new BasicDBObject();
            updateDoc.append("$set", new Document().append("isBound", false));
            ops.upsert(getQuery(guid, tenantId), new BasicUpdate(String.valueOf(updateDoc)));
        }
        ops.execute();
    }

    /**
     * Uses updateMulti without upsert, so only existing records of the tenant change, and a tenant
     * with no records is a no-op.
     */
    public void unBindAll(String tenantId) {
        BasicDBObject updateDoc = new BasicDBObject();
        updateDoc.append("$set", new Document().append("isBound", false));
        mongoTemplate.updateMulti(Query.query(Criteria.where("tenantId").is(tenantId)), new BasicUpdate(String.valueOf(updateDoc)), DeviceTenant.class);
    }

    /**
     * Matches a bound record for the guid in any tenant. With no sort, if several tenants have the
     * guid bound, which record comes back is not fixed.
     */
    public DeviceTenant getDeviceTenantByGuid(String guid) {
        return mongoTemplate.findOne(Query.query(Criteria.where("guid").is(guid).and("isBound").is(true)), DeviceTenant.class);
    }

    public DeviceTenant getDeviceTenant(String guid, String tenantId) {
        return mongoTemplate.findOne(getQuery(guid, tenantId), DeviceTenant.class);
    }

    /**
     * Runs one query per guid and throws RuntimeException at the first guid that is not bound to
     * the tenant. So a success Result means every guid passed, and an empty list also returns
     * success.
     */
    public Result<?> isExist(List<String> guids, String tenantId) {
        boolean isExist = true;
        for (String guid : guids) {
            Criteria criteria = Criteria.where("guid").is(guid).and("tenantId").is(tenantId).and("isBound").is(true);
            isExist = mongoTemplate.findOne(Query.query(criteria), DeviceTenant.class) != null;
            if (!isExist) {
                throw new RuntimeException("设备id为:[" + guid + "]与 tenantId:[" + tenantId + "]不存在绑定关系，请检查。");
            }
        }
        return Result.newSuccess("设备列表:" + Arrays.toString(guids.toArray()) + " 租户:" + tenantId + " 满足绑定");
    }

    /**
     * Returns a success Result that wraps the guids of bound records, or an empty list when the
     * tenant has none.
     */
    public Result<?> findGuidsByTenantId(String tenantId) {
        Criteria criteria = Criteria.where("tenantId").is(tenantId).and("isBound").is(true);
        List<DeviceTenant> deviceTenantList = mongoTemplate.find(Query.query(criteria), DeviceTenant.class);
        List<String> guids = Lists.newArrayList();
        for (DeviceTenant deviceTenant : deviceTenantList) {
            guids.add(deviceTenant.getGuid());
        }
        return Result.newSuccess(guids);
    }
}
