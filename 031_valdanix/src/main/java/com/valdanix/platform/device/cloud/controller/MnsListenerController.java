/*
 * Exposes listener create, update, delete and query operations as HTTP endpoints under
 * /device/cloud/mns/listener. Each handler passes its input straight to the injected listener
 * service and returns that service's Result unchanged.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IMnsListenerService;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.dto.ListenerQueryFilterDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/device/cloud/mns/listener")
public class MnsListenerController {
    /**
     * Spring injects one shared service instance, which handles every endpoint below.
     */
    @Autowired
    private IMnsListenerService mnsListenerService;

    /**
     * 新增监听器
     */
    @PostMapping(value = "/create")
    public Result<ListenerDto> create(@RequestBody @Validated ListenerDto listenerDto) {
        // Spring binds the JSON body and checks it against @Validated constraints before this
        // call, so an invalid body is rejected without reaching the service.
        return mnsListenerService.create(listenerDto);
    }

    /**
     * 更新监听器
     */
    @PutMapping(value = "/update")
    public Result<ListenerDto> update(@RequestBody @Validated ListenerDto listenerDto) {
        // The body passes the same validation as create.
        return mnsListenerService.update(listenerDto);
    }

    /**
     * 删除监听器
     */
    @DeleteMapping(value = "/delete")
    public Result<?> delete(@RequestParam("id") Long id) {
        // The id parameter is required by default, so a request without it fails before this call.
        return mnsListenerService.delete(id);
    }

    /**
     * 查询监听器
     */
    @GetMapping(value = "/query")
    public Result<QueryResult<ListenerDto>> query(ListenerQueryFilterDto query) {
        // With no annotation, Spring fills the filter's fields from request parameters of the same
        // names, and nothing validates it.
        return mnsListenerService.query(query);
    }

}
