package com.valdanix.platform.mns.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.mns.dto.ListenerDto;

/**
 * Every operation reports its outcome in a Result; query pages listeners filtered by user, message
 * type and target app.
 */
public interface ListenerData {
	/**
	 * 创建消息监听
	 * @param listener
	 * @return
	 */
	Result<ListenerDto> create(ListenerDto listener);
	
	/**
	 * 删除消息监听
	 * @param id 消息监听id
	 */
	Result<?> delete(Long id);
	
	/**
	 * 修改消息监听
	 * @param listener
	 */
	Result<ListenerDto> update(ListenerDto listener);
	
	/**
	 * 查询消息监听
	 * @param userId 用户id
	 * @param messageType {@link MessageType}
	 * @param appId 目标应用id
	 * @param pageNo
	 * @param pageSize
	 */
	Result<QueryResult<ListenerDto>> query(Long userId, String messageType, String appId, Integer pageNo, Integer pageSize);
}
