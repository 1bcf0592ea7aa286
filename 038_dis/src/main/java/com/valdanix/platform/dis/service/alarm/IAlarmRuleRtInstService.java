package com.valdanix.platform.dis.service.alarm;

import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtInstDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleRtInstFilterDto;

import java.util.List;

/**
 * Description：AlarmRuleRtInst 数据属性规则实例
 */
public interface IAlarmRuleRtInstService {
    /**
     * 添加一个新的实体
     * @param dto dto
     * @return 返回主键id
     */
    Long save(AlarmRuleRtInstDto dto);

    /**
     * 修改
     * @param dto dto
     */
    void update(AlarmRuleRtInstDto dto);

    /**
     * 删除,单个对象
     * @param dto dto
     */
    void delete(AlarmRuleRtInstDto dto);

    /**
     * 删除
     * @param id id
     */
    void delete(Long id);

    /**
     * 删除,多个id
     * @param ids ids
     */
    void deleteByIds(List<Long> ids);

    /**
     * 根据id查询
     * @param id id
     * @return AlarmRuleRtInst
     */
    public AlarmRuleRtInstDto findOne(Long id);

    /**
     * 根据过滤条件-list查询
     * @param filter filter
     * @return List<AlarmRuleRtInst>
     */
    List<AlarmRuleRtInstDto> findList(AlarmRuleRtInstFilterDto filter);

    /**
     * 根据过滤条件-分页查询
     * @param filter filter
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @return AlarmRuleRtInst page
     */
    public Object findPage(AlarmRuleRtInstFilterDto filter, int pageNo, int pageSize);

    /**
     * 查看名称是否存在
     * @param name name
     * @param id id,为null时，判断name是否存在;不为空，判断是否存在除自己外其它实体的name是否存在
     * @return true:存在,false:不存在
     */
    public Boolean isExist(String name, Long id);

    /**
     * 根据id查询出列表
     * @param ids ids
     * @return List<AlarmRuleRtInst>
     */
    public List<AlarmRuleRtInstDto> findByIds(List<Long> ids);
}
