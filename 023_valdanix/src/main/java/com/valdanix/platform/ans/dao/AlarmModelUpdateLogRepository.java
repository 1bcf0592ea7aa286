package com.valdanix.platform.ans.dao;

import com.valdanix.platform.ans.entity.AlarmModelUpdateLog;
import com.valdanix.util.jpa.BaseRepository;

/**
 * 报警模型更新日志数据访问层
 */
public interface AlarmModelUpdateLogRepository extends BaseRepository<AlarmModelUpdateLog,Long> {

}
