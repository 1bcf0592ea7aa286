package com.valdanix.platform.device.cloud;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.dto.ListenerRequestBody;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.dto.ListenerQueryFilterDto;

/**
 * 通知监听
 */
public interface IMnsListenerService {
    /**
     * 新增EVAUT 监听信息
     */
    @Deprecated
    Result<ListenerDto> create(String token, ListenerDto listenerDto);

    /**
     * 新增EVAUT 监听信息
     */
    Result<ListenerDto> create(String token, ListenerRequestBody requestBody) ;

    /**
     * 修改EVAUT 监听信息
     */
    Result<ListenerDto> update(String token, ListenerRequestBody requestBody) ;
    
    /**
     * 根据id删除EVAUT 监听信息
     */
    Result<?> delete(String token, Long id);
    
    /**
     * 根据筛选条件查询EVAUT 监听信息
     */
    Result<QueryResult<ListenerDto>> query(String token, ListenerQueryFilterDto listenerQueryFilterDto);

    /**
     * 新增监听信息（租户取自监听信息）
     */
    Result<ListenerDto> create(ListenerDto listenerDto);

    /**
     * 修改监听信息（租户取自监听信息）
     */
    Result<ListenerDto> update(ListenerDto listenerDto);

    /**
     * 根据id删除监听信息
     */
    Result<?> delete(Long id);

    /**
     * 根据筛选条件查询监听信息（租户取自筛选条件）
     */
    Result<QueryResult<ListenerDto>> query(ListenerQueryFilterDto listenerQueryFilterDto);
}
