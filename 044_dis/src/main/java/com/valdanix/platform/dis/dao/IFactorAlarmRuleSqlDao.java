/*
 * Contract for reading the factor alarm rules that tasks actually run, either the real-time rules
 * of one device code or the rules of one summary process code.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.dto.alarm.FactorAlarmRuleDto;

import java.util.List;

public interface IFactorAlarmRuleSqlDao {

    /**
     * 查询任务实际运行的特征告警规则信息（实时）
     *
     * @return 集合
     */
    List<FactorAlarmRuleDto> findRealTimeList(String deviceCode);

    /**
     * 查询汇总任务实际运行的特征告警规则信息
     *
     * @param summaryProcessCode 不是summaryCode
     * @return
     */
    List<FactorAlarmRuleDto> findSummaryList(String summaryProcessCode);
}
