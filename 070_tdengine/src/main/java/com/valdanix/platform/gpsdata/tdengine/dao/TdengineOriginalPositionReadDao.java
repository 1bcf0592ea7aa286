/*
 * Reads one device's raw GPS rows from TDengine, with optional filtering by a status bit string.
 * Each call converts the device id to a model guid, turns the bit string into a SQL condition,
 * queries through the mapper and logs the elapsed time. The paged query then drops rows without
 * coordinates while converting them to mini DTOs.
 */
package com.valdanix.platform.gpsdata.tdengine.dao;

import com.valdanix.platform.gpsdata.api.dao.IOriginalPositionReadDao;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.enums.StatusFieldBitEnum;
import com.valdanix.platform.gpsdata.tdengine.model.TdGpsFullDataModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TdengineOriginalPositionReadDao extends BaseTdengineDao implements IOriginalPositionReadDao {

    private static final Logger LOGGER = LoggerFactory.getLogger(TdengineOriginalPositionReadDao.class);

    @Autowired
    private TdengineGpsMapper mapper;

    @Override
    public Long count(String deviceId, long startTime, long endTime, String statusBinary) {
        long time = System.currentTimeMillis();
        String modelGuid = TdGpsFullDataModel.toModelGuid(deviceId);
        String statusSql = getStatusSql(statusBinary);
        Long count = mapper.count(modelGuid, startTime, endTime, statusSql);
        LOGGER.info("count - tdengine cost:{} count:{}", (System.currentTimeMillis() - time), count);
        return count;
    }

    @Override
    public List<FullMiniDto> findOriginalGpsFullData(String deviceId, long startTime, long endTime, String statusBinary, String order, int pageNum, int pageSize) {
        long time = System.currentTimeMillis();
        String modelGuid = TdGpsFullDataModel.toModelGuid(deviceId);
        String statusSql = getStatusSql(statusBinary);
        order = getOrder(order);
        // pageNum is zero-based: pageNum 2 with pageSize 20 gives offset 40.
        int offset = pageNum * pageSize;
        List<TdGpsFullDataModel> modelList = mapper.findOriginalGpsFullData(modelGuid, startTime, endTime, statusSql, order, offset, pageSize);
        LOGGER.info("findOriginalGpsFullData - tdengine cost:{} modelList size:{}", (System.currentTimeMillis() - time), modelList.size());
        // Rows without longitude or latitude are dropped, so a page can hold fewer than pageSize
        // items even before the last page.
        return toMiniFullData(modelList);
    }

    /**
     * Builds an AND of status-field equalities from a bit string. Example: "10x1" splits into four
     * characters. The '1' at i=0 maps to bit 3 and the '0' at i=1 to bit 2. The 'x' is skipped but
     * still counts for position, and the final '1' maps to bit 0, giving three conditions joined
     * by AND.
     */
    private String getStatusSql(String statusBinary) {
        StringBuilder sb = new StringBuilder();
        statusBinary = StringUtils.trim(statusBinary);
        if (StringUtils.isNotBlank(statusBinary)) {
            // Splitting on the empty string yields one single-character string per character.
            String[] validStr = statusBinary.split("");
            for (int i = 0; i < validStr.length; i++) {
                // 只接受 0/1，避免拼接进 SQL 的内容被注入
                if (!"0".equals(validStr[i]) && !"1".equals(validStr[i])) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                // 最右边的字符对应第 0 位
                Integer validIndex = validStr.length - 1 - i;
                sb.append(StatusFieldBitEnum.getValueByKey(validIndex)).append("=").append(validStr[i]);
            }
        }
        // Returns null when the input is blank or holds no 0 or 1, so the mapper receives null
        // instead of an empty fragment.
        return sb.length() <= 0 ? null : sb.toString();
    }
}
