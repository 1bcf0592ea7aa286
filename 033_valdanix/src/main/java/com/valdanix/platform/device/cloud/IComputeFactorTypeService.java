package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

/**
 * 计算因子服务
 */
public interface IComputeFactorTypeService {

    /**
     * 分页获取计算因子类型，以树形结构返回
     * @param token
     * @param name
     * @param code
     * @param id
     * @param pageSize
     * @param pageNum
     * @return
     */
    Result<BasePageResultDto<FactorTypeComputeDto>> findComputeFactorTypePage(String token, String name, String code, Long id,
                                                                              Integer pageSize, Integer pageNum);

    /**
     * 根据条件筛选计算因子类型
     * @param token
     * @param name
     * @param code
     * @param id
     * @return
     */
    Result<List<FactorTypeComputeDto>> findComputeFactorTypeList(String token, String name, String code, Long id);

    /**
     * 保存计算因子类型
     * @param token
     * @param computeFactorTypeDto
     */
    Result<Long> saveComputeFactorType(String token, FactorTypeComputeDto computeFactorTypeDto);

    /**
     * 更新计算因子类型
     * @param token
     * @param computeFactorTypeDto
     */
    Result<Boolean> updateComputeFactorType(String token, FactorTypeComputeDto computeFactorTypeDto);

    /**
     * 根据id查询计算因子类型
     * @param token
     * @param id
     * @return
     */
    Result<FactorTypeComputeDto> findComputeFactorTypeById(String token, final Long id);

    /**
     * 根据ids删除计算因子类型
     * @param token
     * @param ids
     * @return
     */
    Result<Boolean> deleteComputeFactorTypes(String token, final Long[] ids);

    /**
     * 判断当前计算因子类型是否存在
     * @param token
     * @param code
     * @param id
     * @return
     */
    Result<Boolean> isComputeFactorTypeExist(String token, String code, Long id, Long parentId);
}
