/*
 * Exposes create, delete, update and search endpoints for customer natures under /customerNature,
 * each guarded by an AccessMethod code. Handlers check their required inputs with
 * ParamUtils.isEmpty and return CustomerNatureService's Result unchanged. Exceptions are shaped
 * into responses by ControllerInterceptor. Unlike the customer endpoints, update returns the
 * nature DTO rather than a Boolean. The list and search calls take nothing that is checked.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.CustomerNatureDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.CustomerNatureService;
import com.valdanix.platform.crm.util.ParamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 客户性质的延伸出来的几个易于使用的api接口
 */
@RequestMapping("/customerNature")
@RestController
@Api(description = "客户性质管理接口")
public class CustomerNatureController {

    @Autowired
    private CustomerNatureService customerNatureService;

    /**
     * Only the name is checked. An id sent in the body is not looked at here.
     */
    @AccessMethod(code = "customernature_add")
    @ApiOperation(value = "添加客户性质")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody CustomerNatureDto customerNatureDto) {
        ParamUtils.isEmpty("name", customerNatureDto.getName());
        return customerNatureService.addCustomerNature(customerNatureDto);
    }

    /**
     * Mapped to PUT, not DELETE, matching the other delete endpoints in this package.
     */
    @AccessMethod(code = "customernature_deletebyid")
    @ApiOperation(value = "根据id删除客户性质")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "客户性质id"))
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return customerNatureService.deleteCustomerNature(id);
    }

    /**
     * The list and then each element are checked, in order, before the whole list goes to the
     * service in one call.
     */
    @AccessMethod(code = "customernature_deletebatchbyid")
    @ApiOperation(value = "根据id删除客户性质（批量）")
    @ApiImplicitParams(@ApiImplicitParam(name = "ids", value = "客户性质id列表"))
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids) {
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }
        return customerNatureService.deleteCustomerNatureBatch(ids);
    }

    /**
     * The id picks the nature and the name is its new value, so both are required. The DTO the
     * service returns is sent back to the caller.
     */
    @AccessMethod(code = "customernature_update")
    @ApiOperation(value = "根据id修改客户性质的名称")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<CustomerNatureDto> update(@RequestBody CustomerNatureDto customerNatureDto) {
        ParamUtils.isEmpty("id", customerNatureDto.getId());
        ParamUtils.isEmpty("name", customerNatureDto.getName());
        return customerNatureService.updateCustomerNature(customerNatureDto);
    }

    @AccessMethod(code = "customernature_getbyid")
    @ApiOperation(value = "根据id获取客户性质")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "客户性质id"))
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<CustomerNatureDto> getById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return customerNatureService.getById(id);
    }

    /**
     * Takes no parameters and returns the service's list unchanged.
     */
    @AccessMethod(code = "customernature_findlist")
    @ApiOperation(value = "查找客户性质列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<CustomerNatureDto>> findList() {
        return customerNatureService.findList();
    }

    /**
     * There is no onlyShowParent flag here, and nothing is checked before the call. A request with
     * no parameters therefore searches with name "", page 1 and rows 10.
     */
    @AccessMethod(code = "customernature_getlikename")
    @ApiOperation(value = "根据性质名称分页获取客户性质（模糊匹配）")
    @ApiImplicitParams({@ApiImplicitParam(name = "name", value = "模糊匹配：性质名称"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")})
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<CustomerNatureDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "") String name,
                                                @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                                @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        return customerNatureService.getLikeName(name, page, rows);
    }
}
