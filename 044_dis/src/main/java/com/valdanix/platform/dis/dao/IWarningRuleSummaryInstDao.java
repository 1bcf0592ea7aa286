package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.warning.WarningRuleSummaryInst;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

/**
 * 预警规则实例
 */
public interface IWarningRuleSummaryInstDao extends BaseRepository<WarningRuleSummaryInst, Long> {
}
