/*
 * Endpoints under /dss/tenantMetricRela that look up or store the link between a tenant id and a
 * numeric id. Both delegate to ITenantMetricRela and return its Result<Long>.
 */
package com.valdanix.platform.dss.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;
import com.valdanix.platform.dss.service.ITenantMetricRela;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dss/tenantMetricRela")
@Api("TSDB的metric相关接口")
public class TenantMetricRelaController {

    @Autowired
    private ITenantMetricRela tenantMetricRela;

    @GetMapping("/findRelaByTenantId")
    @ApiOperation(value = "根据租户id查找该租户下的数据存放的TSDB数据库metric的组成部分{id}", notes = "返回查找到的id")
    public Result<Long> findRelaByTenantId(@RequestParam("tenantId") String tenantId) {
        return tenantMetricRela.findRelaByTenantId(tenantId);
    }

    @PostMapping("/saveRela")
    @ApiOperation(value = "保存租户id和该租户下的数据存放的TSDB数据库metric的组成部分{id}的对应关系", notes = "返回新生成的id")
    public Result<Long> saveRela(@RequestBody TenantMetricRelaDto tenantMetricRelaDto) {
        return tenantMetricRela.saveRela(tenantMetricRelaDto);
    }

}
