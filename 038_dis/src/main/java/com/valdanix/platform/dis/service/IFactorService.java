/*
 * Declares read-only factor lookups by id, ids or filter. It also has three lookups that each take
 * a device type code and a factor type code and return one string: the summary mode, the data
 * type, or the factor code.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.filter.FactorFilterDto;

import java.util.List;

public interface IFactorService {

    //根据id 获取详情
    FactorDto findOne(Long id);

    //按ids获取泛型为FactorDto的列表
    List<FactorDto> findByIds(List<Long> ids);
    //根据过滤条件查集合
    List<FactorDto> findList(FactorFilterDto factorFilterDto);
    //根据设备类型编码和感知参数编码获取汇总方式
    String getSummaryMode(String deviceTypeCode, String factorTypeCode);
    //根据设备类型编码和感知类型编码获取感知参数类型
    String getFactorDataType(String deviceTypeCode, String factorTypeCode);

    String getFactorCode(String deviceTypeCode,String factorTypeCode);
}
