package com.valdanix.platform.dis.service.alarm;

import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryInstDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleSummaryInstFilterDto;

import java.util.List;

/**
 * Description：AlarmRuleSummaryInst 汇总规则实例
 */
public interface IAlarmRuleSummaryInstService {
    /**
     * 添加一个新的实体
     * @param dto dto
     * @return 返回主键id
     */
    Long save(AlarmRuleSummaryInstDto dto);

    /**
     * 修改
     * @param dto dto
     */
    void update(AlarmRuleSummaryInstDto dto);

    /**
     * 删除,单个对象
     * @param dto dto
     */
    void delete(AlarmRuleSummaryInstDto dto);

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
     * @return AlarmRuleSummaryInst
     */
    public AlarmRuleSummaryInstDto findOne(Long id);

    /**
     * 根据过滤条件-list查询
     * @param filter filter
     * @return List<AlarmRuleSummaryInst>
     */
    List<AlarmRuleSummaryInstDto> findList(AlarmRuleSummaryInstFilterDto filter);

    /**
     * 根据过滤条件-分页查询
     * @param filter filter
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @return AlarmRuleSummaryInst page
     */
    public Object findPage(AlarmRuleSummaryInstFilterDto filter, int pageNo, int pageSize);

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
     * @return List<AlarmRuleSummaryInst>
     */
    public List<AlarmRuleSummaryInstDto> findByIds(List<Long> ids);
}
