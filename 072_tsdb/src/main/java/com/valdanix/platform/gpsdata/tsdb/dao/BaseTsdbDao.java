/*
 * Abstract base for TSDB repositories that adds an injected client field and a grouped-aggregation
 * helper on top of the ORM's AbstractTsdbRepository. Subclasses describe one aggregation through
 * ISingleAggregateOperation: which fields to read, which tag to group by, which aggregator to
 * apply and how to turn a group's time-value list into a result. doSingleAggregate sends one query
 * per filter set in a single queryDatapoints call and returns one map per query result, keyed by
 * the grouping tag's value.
 */
package com.valdanix.platform.gpsdata.tsdb.dao;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.GroupBy;
import com.baidubce.services.tsdb.model.GroupInfo;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;
import com.baidubce.services.tsdb.model.Result;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 基础的tsdb 提取公共的东西。
 */
public abstract class BaseTsdbDao<T> extends AbstractTsdbRepository<T> {
    /**
     * Built from getClass(), so log lines carry the concrete subclass name rather than
     * BaseTsdbDao.
     */
    protected Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Filled by Spring field injection; the DAOs built in TsdbDaoConfig are constructed without a
     * client and receive it here.
     */
    @Autowired
    protected TsdbClient tsdbClient;

    public TsdbClient getTsdbClient() {
        return tsdbClient;
    }

    /**
     * The method's T is the parsed value type and is separate from the class's model type. Each
     * Filters becomes one query on this repository's metric, restricted to op's fields, grouped by
     * op's tag and reduced by op's aggregator.
     */
    protected <T> List<Map<String, T>> doSingleAggregate(List<Filters> filtersList, ISingleAggregateOperation<T> op) {
        return (List<Map<String, T>>) execute((tsdbClient, beanDescriber) -> {
            List<Query> queries = new ArrayList<Query>(filtersList.size());
            for (Filters filters : filtersList) {
                Query query = new Query();
                query.withMetric(beanDescriber.getMetric())
                        .withFields(op.getFields(beanDescriber))
                        .withTags(Arrays.asList(op.getGroupByTag()))
                        .addGroupBy(new GroupBy().withName("Tag").withTags(Arrays.asList(op.getGroupByTag())))
                        .withFilters(filters)
                        .withAggregators(Arrays.asList(op.getAggregator()));
                queries.add(query);
            }
            // All queries go out in one request, and the results are read back in the order
            // returned, one map per result. With a single Filters, the caller reads index 0.
            QueryDatapointsResponse response = tsdbClient.queryDatapoints(queries);
            List<Result> results = response.getResults();
            List<Map<String, T>> resultData = new ArrayList<Map<String, T>>();
            for (Result result : results) {
                List<Group> groups = result.getGroups();
                Map<String, T> valueMap = new HashMap<String, T>();
                for (Group group : groups) {
                    try {
                        List<GroupInfo> groupInfos = group.getGroupInfos();
                        List<Group.TimeAndValue> timeAndValues = group.getTimeAndValueList();
                        // Each tag value listed in the group's infos is mapped to op.parse over
                        // the whole group's time-value list. A key already set by an earlier group
                        // is overwritten.
                        for (int i = 0; i < groupInfos.size(); i++) {
                            GroupInfo groupInfo = groupInfos.get(i);
                            String key = groupInfo.getTags().get(op.getGroupByTag());
                            valueMap.put(key, op.parse(key, timeAndValues));
                        }
                    } catch (Exception e) {
                        // A failing group is logged and skipped, so its keys are absent from the
                        // map while the other groups are still parsed.
                        log.error("parse result error", e);
                    }
                }
                resultData.add(valueMap);
            }
            return resultData;
        });
    }

    /**
     * 单组聚合，按分组标签汇总每组的聚合结果
     */
    interface ISingleAggregateOperation<T> {

        /**
         * Receives the group's tag value and all its aggregated points. A null return is stored as
         * a null value for that key.
         */
        T parse(String key, List<Group.TimeAndValue> timeAndValues);

        Aggregator getAggregator();

        List<String> getFields(BeanDescriber beanDescriber);

        /**
         * Names the tag used both for grouping and as the map key. A group whose info lacks this
         * tag yields a null key.
         */
        String getGroupByTag();
    }
}
