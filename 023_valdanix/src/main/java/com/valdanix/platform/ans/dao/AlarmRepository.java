/*
 * Spring Data JPA repository over the alarm table, adding native queries for id-ordered paging and
 * for the newest live alarm of a given tenant, code and source.
 */
package com.valdanix.platform.ans.dao;

import com.valdanix.platform.ans.entity.AlarmModel;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AlarmRepository extends BaseRepository<AlarmModel, Long> {
	
	/**
	 * 获取全部记录，这里可以指定个数
	 * @param nextId
	 * @param pageSize
	 * @return
	 */
	@Query(value="SELECT * FROM alarm where id>:nextId ORDER by id LIMIT :pageSize ", nativeQuery=true)
	List<AlarmModel> findAllNative(@Param("nextId")Long nextId, @Param("pageSize")int pageSize);
	
	/**
	 * 获取最新的报警记录
	 * @param tenantId
	 * @param alarmCode
	 * @param alarmSource
	 * @return
	 */
	@Query(value="select * from alarm where tenant_id=:tenantId and alarm_code=:alarmCode and alarm_source=:alarmSource " +
				"and deleted=false order by create_time desc limit 1", nativeQuery=true)
	AlarmModel findLatestAlarm(@Param("tenantId")String tenantId, @Param("alarmCode")String alarmCode, @Param("alarmSource")String alarmSource);
	
	/**
	 * 获取全部记录，并带有约束
	 * @param nextId
	 * @param tenantId
	 * @param alarmCode
	 * @param alarmSource
	 * @param pageSize
	 * @return
	 */
	@Query(value="select * from alarm where id>:nextId and tenant_id=:tenantId and alarm_code=:alarmCode and alarm_source=:alarmSource " +
			"order by id limit :pageSize", nativeQuery = true)
	List<AlarmModel> findAllNativeByConstrainOf(@Param("nextId")Long nextId, @Param("tenantId")String tenantId,
			@Param("alarmCode")String alarmCode, @Param("alarmSource")String alarmSource, @Param("pageSize")int pageSize);
}
