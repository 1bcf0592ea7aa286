/*
 * Common helpers for TDengine DAOs, built around an injected TdengineGpsMapper: normalising sort
 * direction, mapping device ids to model guids, and converting query rows into mini DTOs.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseTdengineDao {

    protected final Logger LOGGER = LoggerFactory.getLogger(getClass());

    @Autowired
    protected TdengineGpsMapper mapper;

    /**
     * Example: "DESC" gives desc, while null, "" or any other text gives asc.
     */
    protected String getOrder(String order) {
        //仅支持固定值，防止随意输入空格等内容
        if ("desc".equalsIgnoreCase(order)) {
            return "desc";
        } else {
            return "asc";
        }
    }

    /**
     * Each device id is mapped through toModelGuid, keeping input order and length; the list
     * overload below does the same.
     */
    protected String[] toModelGuids(String[] deviceIdArr) {
        return Arrays.stream(deviceIdArr).map(TdGpsFullDataModel::toModelGuid).collect(Collectors.toList()).toArray(new String[0]);
    }

    protected String[] toModelGuids(List<String> deviceIdList) {
        return deviceIdList.stream().map(TdGpsFullDataModel::toModelGuid).collect(Collectors.toList()).toArray(new String[0]);
    }

    /**
     * Rows missing longitude or latitude are dropped before conversion, so the result can be
     * shorter than the input.
     */
    protected List<FullMiniDto> toMiniFullData(List<TdGpsFullDataModel> modelList) {
        return modelList.stream()
                .filter(m -> m.getLongitude() != null && m.getLatitude() != null)
                .map(m -> m.toGpsFullData().getGpsMiniFullData()).collect(Collectors.toList());
    }
}
