/*
 * Serves paged reads and counts of stored full GPS records for one device guid over an absolute
 * time window, optionally narrowed by a status bit string. Both public queries build their Filters
 * through getFilters and pass them to the inherited count or find, using the injected client.
 */
package com.valdanix.platform.gpsdata.repository;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.FieldFilter;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.TagFilter;
import com.baidubce.services.tsdb.model.ValueFilter;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.repository.IOriginalGpsRepository;
import com.valdanix.platform.gpsdata.enums.ValidEnum;
import com.valdanix.platform.gpsdata.model.GpsFullDataModel;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;
import com.valdanix.tool.tsdb.orm.PageResult;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Service;

/**
 * Registered as a bean only when gps.data.storage.databases.tsdb.enabled evaluates to true; a
 * missing property counts as false.
 */
@Service
@ConditionalOnExpression("${gps.data.storage.databases.tsdb.enabled:false}")
public class OriginalGpsTsdbRepository extends AbstractTsdbRepository<GpsFullDataModel> implements IOriginalGpsRepository {

    @Autowired
    protected TsdbClient tsdbClient;

    @Override
    public Long count(String guid, Long startTime, Long endTime, String statusBinary) {
        TagFilter filter = new TagFilter().withTag("guid");
        filter.addIn(guid);
        Filters filters = getFilters(guid, startTime, endTime, statusBinary);
        return super.count(filters);
    }

    @Override
    public List<GpsMiniFullData> findOriginalGpsFullData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order, String statusBinary) {
        // Incomplete records (isDataEntire false) are dropped after the page is fetched, so a page
        // can hold fewer than pageSize items; a null order means ascending.
        Filters filters = getFilters(guid, startTime, endTime, statusBinary);
        if (order == null) {
            order = "asc";
        }
        PageResult<GpsFullDataModel> result = super.find(filters, pageNum, pageSize, order);
        return result.getData().stream()
                .filter(GpsFullDataModel::isDataEntire)
                .map(model -> model.toGpsFullData().getGpsMiniFullData())
                .collect(Collectors.toList());
    }

    private Filters getFilters(String guid, Long startTime, Long endTime, String statusBinary) {
        TagFilter filter = new TagFilter().withTag("guid");
        filter.addIn(guid);
        Filters filters = new Filters().addTagFilter(filter)
                .withAbsoluteStart(startTime).withAbsoluteEnd(endTime);

        // Trimming first keeps surrounding spaces from becoming extra bits; a null or blank string
        // adds no field filters.
        statusBinary = StringUtils.trim(statusBinary);

        if (StringUtils.isNotBlank(statusBinary)) {
            // each character is one status bit; the rightmost character is bit 0
            String[] validStr = statusBinary.split("");
            for(int i = 0; i < validStr.length; ++i) {
                // Example: "101" gives i=0 → index 2 equals "1", i=1 → index 1 equals "0", i=2 →
                // index 0 equals "1". Each index is passed to ValidEnum.getValueByKey to get the
                // field name being compared.
                Integer validIndex = validStr.length - 1 - i;
                filters.addField(new FieldFilter(ValidEnum.getValueByKey(validIndex), new ValueFilter("=", validStr[i])));
            }
        }

        return filters;
    }

    /**
     * Returns the injected client for the inherited repository base.
     */
    @Override
    public TsdbClient getTsdbClient() {
        return tsdbClient;
    }
}
