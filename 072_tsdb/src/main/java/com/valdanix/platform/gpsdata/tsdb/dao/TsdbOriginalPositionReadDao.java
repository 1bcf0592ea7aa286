/*
 * Reads raw GPS points for one device from Baidu TSDB through the inherited repository, as a count
 * or as a page of compact DTOs. Both queries share the filter from getFilters: a guid tag match,
 * an absolute time range and optional per-bit status conditions, and the base repository runs them
 * with the client from getTsdbClient.
 */
package com.valdanix.platform.gpsdata.tsdb.dao;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.FieldFilter;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.TagFilter;
import com.baidubce.services.tsdb.model.ValueFilter;
import com.valdanix.platform.gpsdata.api.dao.IOriginalPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.enums.StatusFieldBitEnum;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.tsdb.util.TsdbModelUtils;
import com.valdanix.tool.tsdb.orm.AbstractTsdbRepository;
import com.valdanix.tool.tsdb.orm.PageResult;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class TsdbOriginalPositionReadDao extends AbstractTsdbRepository<GpsFullDataModel> implements IOriginalPositionReadDao {

    @Autowired
    protected TsdbClient tsdbClient;

    @Override
    public Long count(String guid, long beginTime, long endTime, String statusValid) {
        TagFilter tagFilter = new TagFilter().withTag("guid");
        tagFilter.addIn(guid);
        // The count uses the same filter as the paged query, so it covers the same points the
        // pages do.
        Filters filters = getFilters(guid, beginTime, endTime, statusValid);
        return super.count(filters);
    }

    @Override
    public List<FullMiniDto> findOriginalGpsFullData(String guid, long startTime, long endTime, String statusValid, String order, int currPage, int pageSize) {
        Filters filters = getFilters(guid, startTime, endTime, statusValid);
        // A null order falls back to ascending; any other value goes to the repository unchanged.
        if (order == null) {
            order = "asc";
        }
        PageResult<GpsFullDataModel> result = super.find(filters, currPage, pageSize, order);
        // Models failing isDataEntire are dropped after paging, so a page can hold fewer than
        // pageSize items.
        return result.getData().stream()
                .filter(TsdbModelUtils::isDataEntire)
                .map(model -> TsdbModelUtils.model2Dto(model).getGpsMiniFullData())
                .collect(Collectors.toList());
    }

    private Filters getFilters(String guid, long startTime, long endTime, String statusValid) {
        TagFilter tagFilter = new TagFilter().withTag("guid");
        tagFilter.addIn(guid);
        Filters filters = new Filters().addTagFilter(tagFilter).withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime);
        // A null or blank status string adds no field conditions, leaving only guid and time
        // filtering.
        statusValid = StringUtils.trim(statusValid);
        if (StringUtils.isNotBlank(statusValid)) {
            String[] validStr = statusValid.split("");
            for (int i = 0; i < validStr.length; i++) {
                // Characters are read right to left as bits: for "101", i=0 gives bit 2 = 1, i=1
                // gives bit 1 = 0 and i=2 gives bit 0 = 1.
                Integer validIndex = validStr.length - 1 - i;
                // Each bit becomes an equality condition on the field StatusFieldBitEnum gives for
                // that index.
                filters.addField(new FieldFilter(StatusFieldBitEnum.getValueByKey(validIndex),
                        new ValueFilter("=", validStr[i])));
            }
        }
        return filters;
    }

    @Override
    public TsdbClient getTsdbClient() {
        return tsdbClient;
    }
}
