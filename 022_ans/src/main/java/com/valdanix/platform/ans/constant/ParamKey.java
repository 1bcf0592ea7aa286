package com.valdanix.platform.ans.constant;

/**
 * Keys of the map parsed from plainParams. PlainParamsUtils reads ALARM_BEGIN_TIME and
 * ALARM_END_TIME as epoch millis to work out the alarm duration.
 */
public interface ParamKey {
    /**
     * 报警产生时间 参数key
     * <p>与{@link AlarmDto#getCreateTime()} 含义一样</p>
     */
    String OCCURRENCE_TIME = "occurrenceTime";

    /**
     * 报警结束时间 参数key
     */
    String ALARM_END_TIME = "alarmEndTime";

    /**
     * 报警开始时间 参数key
     */
    String ALARM_BEGIN_TIME = "alarmBeginTime";

    /**
     * 报警持续时长key
     */
    String ALARM_DURATION_TIME = "alarmDurationTime";

    /**
     * 报警源类型 参数key
     */
    String ALARM_SOURCE_TYPE = "alarmSourceType";

    /**
     * 管理单位ID 参数key
     */
    String MANAGE_UNIT_ID = "manageUnitId";

    /**
     * 养护单位ID 参数key
     */
    String ACC_UNIT_ID = "accUnitId";

    /**
     * 分公司ID 参数key
     */
    String DIVISION_ID = "divisionId";
}
