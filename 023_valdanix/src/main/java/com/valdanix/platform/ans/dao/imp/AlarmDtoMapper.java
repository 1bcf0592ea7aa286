/*
 * Declares the SQL for alarm reads that are not built as JPA queries: fetching alarms with their
 * type name by one id or by a list of ids, and counting disposed, pending and total alarms per
 * code, or per code and source, for one tenant. Every query joins alarm to alarm_type on both code
 * and tenant_id, so a type row from another tenant never supplies the name. In the counting
 * queries the window is create_time > beginTime and <= endTime, and either bound may be null.
 * alarmCodes must be non-empty because its IN list is rendered with no guard. alarmSource is
 * optional only in countByAlarmCode.
 */
package com.valdanix.platform.ans.dao.imp;

import com.valdanix.platform.ans.dto.AlarmCodeDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.platform.ans.dto.AlarmSourceDisposeCount;

import java.util.List;

import org.apache.ibatis.annotations.Lang;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.springframework.stereotype.Component;

/**
 * queryByIds renders the id list twice: once as the IN list, and once as the tail of the MySQL
 * FIELD call, whose closing parenthesis comes from the second foreach. FIELD returns each row's
 * position in the list, so ids 7,3,9 come back as 7,3,9. GROUP BY a.id keeps one row per alarm if
 * several type rows match. In the count queries NULLIF turns the excluded value into NULL, which
 * COUNT skips: is_disposed values 1,0,1 give 2 disposed, 1 pending and 3 total.
 */
@Component
@Mapper
interface AlarmDtoMapper {
    /**
     * 按 id 列表查询告警，结果按 id 列表的顺序排列
     */
    @Select("<script>\n" +
            "SELECT a.*,t.name,a.params plain_params \n" +
        "FROM alarm a \n" +
        "LEFT JOIN alarm_type t ON a.alarm_code=t.code AND a.tenant_id=t.tenant_id\n" +
        "WHERE a.id IN \n" +
        "<foreach item='item' index='index' collection='ids' open='(' separator=',' close=')'>\n" +
        "#{item}\n" +
        "</foreach> GROUP BY a.id ORDER BY FIELD(a.id,\n" +
        "<foreach item='item' index='index' collection='ids' open='' separator=',' close=')'>\n" +
        "#{item}\n" +
        "</foreach>\n" +
        "</script>")
    List<AlarmDto> queryByIds(@Param("ids") List<Long> ids);

    /**
     * GROUP BY a.id matters here because a single-object MyBatis select fails when more than one
     * row comes back. MyBatis returns null when the id matches nothing. Unlike queryByIds, this
     * query does not add the plain_params column.
     */
    @Select("SELECT a.*,t.name \n" +
        "FROM alarm a \n" +
        "LEFT JOIN alarm_type t ON a.alarm_code=t.code AND a.tenant_id=t.tenant_id\n" +
        "WHERE a.id =#{id} GROUP BY a.id")

    AlarmDto queryById(@Param("id") Long id);


    /**
     * 统计告警编码分组的数量
     * @param tenantId
     * @param beginTime
     * @param endTime
     * @param alarmCodes alarm_code 的集合
     * @param alarmSource alarm_source 的集合
     * @param disposeUserId 处理人员
     * @param disposeTypeCode 处理方式
     * @return `AlarmCodeDisposeCount` 结果
     */
    @Lang(XMLLanguageDriver.class)
    @Select("<script>\n" +
        "SELECT alarm_code,COUNT(NULLIF(is_disposed,0)) has_dispose_count,COUNT(NULLIF(is_disposed,1)) pending_dispose_count,COUNT(1) total_count\n" +
        "FROM alarm\n" +
        "WHERE tenant_id=#{tenantId} \n" +
        "<if test='beginTime!=null'>and create_time&gt;#{beginTime}</if> \n" +
        "<if test='endTime!=null'>and create_time&lt;=#{endTime}</if>\n" +
        "and alarm_code in \n" +
        "<foreach item='it' index='idx' collection='alarmCodes' open='(' separator=',' close=')'>#{it}</foreach>\n" +
        "<if test='alarmSource!=null and alarmSource.size()>0'>\n" +
        "and alarm_source in \n" +
        "<foreach item='it' index='idx' collection='alarmSource' open='(' separator=',' close=')'>#{it}</foreach></if>\n" +
        "<if test='disposeUserId!=null'>and dispose_user_id=#{disposeUserId}</if>\n" +
        "<if test='disposeTypeCode!=null'>and dispose_type_code=#{disposeTypeCode}</if>\n" +
        "GROUP BY alarm_code\n" +
        "</script>")
    List<AlarmCodeDisposeCount> countByAlarmCode(@Param("tenantId") String tenantId, @Param("beginTime") Long beginTime,
                                                 @Param("endTime") Long endTime, @Param("alarmCodes") List<String> alarmCodes,
                                                 @Param("alarmSource") List<String> alarmSource, @Param("disposeUserId") String disposeUserId,
                                                 @Param("disposeTypeCode") String disposeTypeCode);

    /**
     * 统计告警源下告警编码的数量
     *
     * @param tenantId
     * @param beginTime
     * @param endTime
     * @param alarmCodes       alarm_code 的集合
     * @param alarmSource      alarm_source 的集合
     * @param disposeUserId    处理人员
     * @param disposeTypeCode 处理方式
     * @return `AlarmSourceDisposeCount` 结果
     */
    @Lang(XMLLanguageDriver.class)
    @Select("<script>\n" +
        "SELECT alarm_code,alarm_source,COUNT(NULLIF(is_disposed,0)) has_dispose_count,COUNT(NULLIF(is_disposed,1)) pending_dispose_count,COUNT(1) total_count\n" +
        "FROM alarm\n" +
        "WHERE tenant_id=#{tenantId} \n" +
        "<if test='beginTime!=null'>and create_time&gt;#{beginTime}</if> \n" +
        "<if test='endTime!=null'>and create_time&lt;=#{endTime}</if>\n" +
        "and alarm_code in \n" +
        "<foreach item='it' index='idx' collection='alarmCodes' open='(' separator=',' close=')'>#{it}</foreach>\n" +
        "and alarm_source in \n" +
        "<foreach item='it' index='idx' collection='alarmSource' open='(' separator=',' close=')'>#{it}</foreach>" +
        "<if test='disposeUserId!=null'>and dispose_user_id=#{disposeUserId}</if>\n" +
        "<if test='disposeTypeCode!=null'>and dispose_type_code=#{disposeTypeCode}</if>\n" +
        "GROUP BY alarm_code,alarm_source\n" +
        "</script>")
    List<AlarmSourceDisposeCount> countByAlarmSource(@Param("tenantId") String tenantId, @Param("beginTime") Long beginTime,
                                                     @Param("endTime") Long endTime, @Param("alarmCodes") List<String> alarmCodes,
                                                     @Param("alarmSource") List<String> alarmSource, @Param("disposeUserId") String disposeUserId,
                                                     @Param("disposeTypeCode") String disposeTypeCode);

}
