package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.cloud.ums.ui.service.IDepartmentFeignClient;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.util.DtoUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The UMS departments of the back office's tenants, through the UMS Feign client.
 */
@Service
public class DepartmentServiceImp {

    @Autowired
    private IDepartmentFeignClient departmentFeignClient;

    /**
     * A page of the tenant's departments as {total, rows}; the filters and paging may be null.
     */
    public Result<Map<String, Object>> pageList(String tenantId, String name, String code, String parentId,
                                                Integer page, Integer rows) {
        return DtoUtil.convertVfs(departmentFeignClient.pageList(tenantId, name, code, parentId, page, rows));
    }
}
