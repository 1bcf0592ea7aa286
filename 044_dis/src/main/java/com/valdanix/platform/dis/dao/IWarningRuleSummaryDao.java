package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.warning.WarningRuleSummary;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

/**
 * 预警规则
 */
public interface IWarningRuleSummaryDao extends BaseRepository<WarningRuleSummary, Long> {

}
