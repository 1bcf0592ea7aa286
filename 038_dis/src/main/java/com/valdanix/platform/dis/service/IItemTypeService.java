package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.ItemTypeDto;
import com.valdanix.platform.dis.dto.filter.ItemTypeFilterDto;

import java.util.List;

/**
 * Description：ItemType 项类型
 */
public interface IItemTypeService {
    /**
     * 添加一个新的实体
     * @param dto dto
     * @return 返回主键id
     */
    String save(ItemTypeDto dto);

    /**
     * 修改
     * @param dto dto
     */
    void update(ItemTypeDto dto);

    /**
     * 删除,单个对象
     * @param dto dto
     */
    void delete(ItemTypeDto dto);

    /**
     * 删除
     * @param id id
     */
    void delete(String id);

    /**
     * 删除,多个id
     * @param ids ids
     */
    void deleteByIds(List<String> ids);

    /**
     * 根据id查询
     * @param id id
     * @return ItemType
     */
    ItemTypeDto findOne(String id);

    /**
     * 根据过滤条件-list查询
     * @param filter 过滤对象
     * @return List<ItemType>
     */
    List<ItemTypeDto> findList(ItemTypeFilterDto filter);

    /**
     * 查看是否存在
     * @param code code
     * @param id id,为null时，判断code是否存在;不为空，判断是否存在除自己外其它实体的code是否存在
     * @return true:存在,false:不存在
     */
    public Boolean isExist(String code, String id);

    /**
     * 根据id查询出列表
     * @param ids ids
     * @return List<ItemType>
     */
    List<ItemTypeDto> findByIds(List<String> ids);
}
