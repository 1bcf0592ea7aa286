package com.valdanix.platform.dis.service.alarm;

import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleSummaryFilterDto;

import java.util.List;

/**
 * Description：AlarmRuleSummary 汇总规则
 */
public interface IAlarmRuleSummaryService {
    /**
     * 添加一个新的实体
     * @param dto dto
     * @return 返回主键id
     */
    Long save(AlarmRuleSummaryDto dto);

    /**
     * 修改
     * @param dto dto
     */
    void update(AlarmRuleSummaryDto dto);

    /**
     * 删除,单个对象
     * @param dto dto
     */
    void delete(AlarmRuleSummaryDto dto);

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
     * @return AlarmRuleSummary
     */
    public AlarmRuleSummaryDto findOne(Long id);

    /**
     * 根据过滤条件-分页查询
     * @param filter filter
     * @param pageNo pageNo
     * @param pageSize pageSize
     * @return AlarmRuleSummary page
     */
    Object findPage(AlarmRuleSummaryFilterDto filter, int pageNo, int pageSize);

    /**
     * 根据过滤条件-list查询
     * @param filter filter
     * @return List<AlarmRuleSummary>
     */
    List<AlarmRuleSummaryDto> findList(AlarmRuleSummaryFilterDto filter);

    /**
     * 查看代码是否存在
     * @param code 代码
     * @param id id , 为null时 判断code是否存在, 不为空 判断code是否存在除自己外的其它code
     * @return true:存在,false:不存在
     */
    Boolean isExistCode(String code, Long id);
    
    /**
     * 查看名称是否存在
     * @param name 名称
     * @param id id , 为null时 判断name是否存在, 不为空 判断name是否存在除自己外的其它name
     * @return true:存在,false:不存在
     */
    Boolean isExistName(String name, Long id);

    /**
     * 根据id查询出列表
     * @param ids ids
     * @return List<AlarmRuleSummary>
     */
    List<AlarmRuleSummaryDto> findByIds(List<Long> ids);

    /**
     * 切换启用状态
     * @param id id
     */
    void switchValid(Long id);
}
