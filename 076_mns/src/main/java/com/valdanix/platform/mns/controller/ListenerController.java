/*
 * Exposes create, delete, update and paged query endpoints for listeners under /listener. Each
 * endpoint hands its input straight to ListenerDataImpl and returns that service's Result
 * unchanged, so all business rules and persistence live in the service.
 */
package com.valdanix.platform.mns.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.service.impl.ListenerDataImpl;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/listener")
public class ListenerController {
    private ListenerDataImpl listenerData;

    @Autowired
    public ListenerController(ListenerDataImpl listenerData){
        this.listenerData = listenerData;
    }

    @RequestMapping(value = "/create",method = RequestMethod.POST)
    public Result<?> createListener(@RequestBody @Validated ListenerDto listener){
        return listenerData.create(listener);
    }

    /**
     * The id has no request-body or path binding, so Spring reads it from the request parameter
     * named id.
     */
    @RequestMapping(value = "/delete",method = RequestMethod.DELETE)
    public Result<?> deleteListener(@Validated @NotNull Long id){
        return listenerData.delete(id);
    }

    @RequestMapping(value = "/update",method = RequestMethod.PUT)
    public Result<?> updateListener(@RequestBody @Validated ListenerDto listener){
        return listenerData.update(listener);
    }

    /**
     * Every filter is optional and only paging has defaults, so a bare GET /listener/query calls
     * query(null, null, null, 1, 10).
     */
    @RequestMapping(value = "/query",method = RequestMethod.GET)
    public Result<?> listeners(@RequestParam(value = "id",required = false) Long id,@RequestParam(value = "name",required = false) String name,
                               @RequestParam(value = "tenantId",required = false) String tenantId,
                               @RequestParam(value = "pageIndex",defaultValue = "1") Integer pageIndex,
                               @RequestParam(value = "pageSize",defaultValue = "10") Integer pageSize){
        return listenerData.query(id,name,tenantId,pageIndex,pageSize);
    }
}
