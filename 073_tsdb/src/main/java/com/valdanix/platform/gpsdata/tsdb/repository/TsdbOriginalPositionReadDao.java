/*
 * Reads raw GPS records of one device from TSDB, as a count or as a page, with an optional filter
 * on status bits. Both public methods build their Filters through getFilters: the guid tag, an
 * absolute time range and one equality field filter per character of the status string, with the
 * field name taken from StatusFieldBitEnum by bit index. Paged results keep only records passing
 * isDataEntire and are mapped to FullMiniDto.
 */
package com.valdanix.platform.gpsdata.tsdb.repository;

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

public class TsdbOriginalPositionReadDao extends AbstractTsdbRepository<GpsFullDataModel>
        implements IOriginalPositionReadDao {

    
    @Override
    public Long count(String deviceId, long startTime, long endTime, String statusBinary) {
        TagFilter filter = new TagFilter().withTag("guid");
        filter.addIn(deviceId);
        Filters filters = getFilters(deviceId, startTime, endTime, statusBinary);
        return super.count(filters);
    }


    @Override
    public List<FullMiniDto> findOriginalGpsFullData(String deviceId, long startTime, long endTime,
            String statusBinary, String order, int pageNum, int pageSize) {
        
        // The same filters drive both count and find, so a count matches the unpaged set before
        // the isDataEntire check.
        Filters filters = getFilters(deviceId, startTime, endTime, statusBinary);
        // A null order falls back to "asc".
        if (order == null) {
            order = "asc";
        }
        PageResult<GpsFullDataModel> result = super.find(filters, pageNum, pageSize, order);
        return result.getData().stream()
                .filter(TsdbModelUtils::isDataEntire)
                .map(model -> TsdbModelUtils.model2Dto(model)
                        .getGpsMiniFullData()
                ).collect(Collectors.toList());
    }

    private Filters getFilters(String guid, long startTime, long endTime, String statusBinary) {
        TagFilter filter = new TagFilter().withTag("guid");
        filter.addIn(guid);
        Filters filters = new Filters().addTagFilter(filter).withAbsoluteStart(startTime)
                .withAbsoluteEnd(endTime);
        // Trimming first means a null, empty or all-space status string adds no status filter.
        statusBinary = StringUtils.trim(statusBinary);
        if (StringUtils.isNotBlank(statusBinary)) {
            // each character filters one status bit; the last character is bit 0
            String[] validStr = statusBinary.split("");
            for (int i = 0; i < validStr.length; i++) {
                // For "101", index 0 maps to bit 2 with value "1", index 1 to bit 1 with "0" and
                // index 2 to bit 0 with "1"; each character is passed as the compared value
                // without a check that it is 0 or 1.
                Integer validIndex = validStr.length - 1 - i;
                filters.addField(new FieldFilter(StatusFieldBitEnum.getValueByKey(validIndex),
                        new ValueFilter("=", validStr[i])));
            }
        }
        return filters;
    }
    
    @Autowired
    protected TsdbClient tsdbClient;

    public TsdbClient getTsdbClient(){
        return tsdbClient;
    }
}
