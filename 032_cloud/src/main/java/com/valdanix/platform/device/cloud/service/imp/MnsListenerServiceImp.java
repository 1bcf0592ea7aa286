/*
 * Wraps the MNS listener Feign client in two sets of methods. The tenant-scoped ones check the
 * tenant and bind the listener or filter to it. The unscoped ones call MNS directly. The
 * tenant-scoped query sets the filter's tenant and then delegates to the unscoped query. Updates
 * and deletes by id first go through checkOwned, which asks MNS for that id within the tenant.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IMnsListenerService;
import com.valdanix.platform.device.cloud.dto.ListenerRequestBody;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.NotFoundException;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.dto.ListenerQueryFilterDto;
import com.valdanix.platform.mns.ui.ListenerDataFeignClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Message listeners, kept by MNS. With a tenant the listener is made the tenant's, and one changed
 * or deleted by id must be the tenant's; the forms without a tenant pass the listener as sent.
 */
@Service
public class MnsListenerServiceImp implements IMnsListenerService {

    @Autowired
    private ListenerDataFeignClient listenerDataFeignClient;

    @Override
    @Deprecated
    public Result<ListenerDto> create(String tenantId, ListenerDto listenerDto) {
        CheckUtil.checkTenantId(tenantId);
        // This older form does not set the tenant; the listener must already carry the caller's.
        CheckUtil.checkTenantId(tenantId, listenerDto.getTenantId());
        return listenerDataFeignClient.create(listenerDto);
    }

    @Override
    public Result<ListenerDto> create(String tenantId, ListenerRequestBody requestBody) {
        CheckUtil.checkTenantId(tenantId);
        // Whatever tenant the body held is replaced by the caller's before sending.
        requestBody.setTenantId(tenantId);
        return listenerDataFeignClient.create(requestBody);
    }

    @Override
    public Result<ListenerDto> update(String tenantId, ListenerRequestBody requestBody) {
        // Ownership is checked by the body's id before the tenant is overwritten, so the id must
        // already be one of the caller's listeners.
        checkOwned(tenantId, requestBody.getId());
        requestBody.setTenantId(tenantId);
        return listenerDataFeignClient.update(requestBody);
    }

    @Override
    public Result<?> delete(String tenantId, Long id) {
        checkOwned(tenantId, id);
        return listenerDataFeignClient.delete(id);
    }

    @Override
    public Result<QueryResult<ListenerDto>> query(String tenantId, ListenerQueryFilterDto filter) {
        CheckUtil.checkTenantId(tenantId);
        // The caller's tenant replaces the filter's. The unscoped query then sends it along with
        // the filter's id, name and paging.
        filter.setTenantId(tenantId);
        return query(filter);
    }

    @Override
    public Result<ListenerDto> create(ListenerDto listenerDto) {
        return listenerDataFeignClient.create(listenerDto);
    }

    @Override
    public Result<ListenerDto> update(ListenerDto listenerDto) {
        return listenerDataFeignClient.update(listenerDto);
    }

    @Override
    public Result<?> delete(Long id) {
        return listenerDataFeignClient.delete(id);
    }

    @Override
    public Result<QueryResult<ListenerDto>> query(ListenerQueryFilterDto filter) {
        // The filter is spread into the client's separate arguments in the order id, name, tenant,
        // page index, page size.
        return listenerDataFeignClient.query(filter.getId(), filter.getName(), filter.getTenantId(),
                filter.getPageIndex(), filter.getPageSize());
    }

    /**
     * The listener must be found among the tenant's.
     */
    private void checkOwned(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // A null id skips the query and counts as not found. Otherwise MNS is asked for a single
        // listener with this id within the tenant.
        Result<QueryResult<ListenerDto>> found = id == null ? null : listenerDataFeignClient.query(id, null, tenantId, 1, 1);
        // A failed reply, a missing body and an empty item list all count as not found, so a
        // service error also ends as NotFoundException.
        if (found == null || found.getRc() != Result.RC_SUCCESS || found.getRet() == null
                || found.getRet().getItems() == null || found.getRet().getItems().isEmpty()) {
            // The message carries both the tenant id and the listener id.
            throw new NotFoundException(ErrorCode.NOT_FOUND, new Object[]{"租户id：" + tenantId + ", 监听id: " + id});
        }
    }
}
