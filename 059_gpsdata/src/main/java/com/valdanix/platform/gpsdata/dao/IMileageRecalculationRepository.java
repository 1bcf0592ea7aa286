package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.model.MileageRecalTask;

import java.util.List;

/**
 * 里程重算接口
 *
 */
public interface IMileageRecalculationRepository {

    /**
     * 保存任务（存在更新）
     * @param task
     */
    public void upsert(MileageRecalTask task);

    /**
     * 更新任务
     * @param task
     */
    public void update(MileageRecalTask task);

    /**
     * 查询任务
     * @param guid 设备ID 不传查询所有设备
     * @param endDay 截止时间
     * @param updateTime 任务更改时间
     * @param status 状态：不传查询所有状态
     * @return
     */
    public List<MileageRecalTask> find(String guid, int endDay, Long updateTime, MileageRecalTask.MileageRecalTaskStatus status, int pageNum, int limit);

    /**
     * 查询第一个相关任务
     * @return
     */
    public MileageRecalTask findOneNewStatus(String guid, int day);

	/**
	 * 计算任务数量
	 * @param day
	 * @return 
	 */
    public long count(final int day, MileageRecalTask.MileageRecalTaskStatus status);

    /**
	 * 删除已完成的任务
	 * @param startDay
	 * @param endDay
	 */
    public void deleteFinished(final int startDay, final int endDay);

	/**
	 * Lookup by record id. The MongoDB implementation returns null when no task has that id.
	 */
	public MileageRecalTask findById(final String id) ;
}
