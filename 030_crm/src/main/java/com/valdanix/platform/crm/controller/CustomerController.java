/*
 * Exposes customer create, delete, update and lookup endpoints under /customer, each guarded by an
 * AccessMethod code. Each handler first runs ParamUtils.isEmpty on its inputs, passing the field
 * name as the first argument. It then calls CustomerService and returns that Result unchanged.
 * Exceptions raised here, such as the ParamErrorException for missing contacts, become failure
 * responses in ControllerInterceptor. Only add takes the caller, injected through CurrentUser.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.BillTitleDto;
import com.valdanix.platform.crm.dto.CustomerDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.CustomerService;
import com.valdanix.platform.crm.service.security.UserService;
import com.valdanix.platform.crm.util.ParamUtils;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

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
 * 客户延伸出来的几个易于使用的api接口
 */
@RequestMapping("/customer")
@RestController
@Api(description = "客户管理接口")
public class CustomerController {

    /**
     * Every endpoint in this class delegates to this service after its own checks.
     */
    @Autowired
    private CustomerService customerService;
    @Autowired
    private UserService userService;

    /**
     * Handles POST /customer/add. The name, the nature id and the whole province, city, area and
     * town chain (each with code and name) must be present, plus the street address. At least one
     * contact is required. The caller's DingUserDetails is passed to the service, which update
     * does not do.
     */
    @AccessMethod(code = "customer_add")
    @ApiOperation(value = "添加客户")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody CustomerDto customerDto, @CurrentUser DingUserDetails user) {
        ParamUtils.isEmpty("name", customerDto.getName());
        ParamUtils.isEmpty("natureId", customerDto.getNatureId());
        ParamUtils.isEmpty("provinceCode", customerDto.getProvinceCode());
        ParamUtils.isEmpty("provinceName", customerDto.getProvinceName());
        ParamUtils.isEmpty("cityCode", customerDto.getCityCode());
        ParamUtils.isEmpty("cityName", customerDto.getCityName());
        ParamUtils.isEmpty("areaCode", customerDto.getAreaCode());
        ParamUtils.isEmpty("areaName", customerDto.getAreaName());
        ParamUtils.isEmpty("townCode", customerDto.getTownCode());
        ParamUtils.isEmpty("townName", customerDto.getTownName());
        ParamUtils.isEmpty("address", customerDto.getAddress());
        // A null list and an empty list such as [] are treated alike. Both throw
        // ParamErrorException with PARAM_EMPTY and the field name contacts.
        if (customerDto.getContacts() == null || customerDto.getContacts().size() == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "contacts");
        }
        BillTitleDto billTitleDto = customerDto.getBillTitle();
        // The bill title is optional, so a missing one skips these checks. A bill title that is
        // sent must carry both bank and taxpayerNumber.
        if (billTitleDto != null) {
            ParamUtils.isEmpty("bank", billTitleDto.getBank());
            ParamUtils.isEmpty("taxpayerNumber", billTitleDto.getTaxpayerNumber());
        }
        return customerService.addCustomer(customerDto, user);
    }

    /**
     * Mapped to PUT, not DELETE, so clients must call PUT /customer/deleteById?id=... to remove a
     * customer.
     */
    @AccessMethod(code = "customer_deletebyid")
    @ApiOperation(value = "根据id删除客户")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "客户id"))
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return customerService.deleteCustomer(id);
    }

    @AccessMethod(code = "customer_deletebatchbyid")
    @ApiOperation(value = "根据id删除客户（批量）")
    @ApiImplicitParams(@ApiImplicitParam(name = "ids", value = "客户id列表"))
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids) {
        // The list as a whole is checked first, then each element in order. Only after that is the
        // list passed to the service in a single call.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }
        return customerService.deleteCustomerBatch(ids);
    }

    /**
     * Runs the same checks as add plus a required id, but passes no current user to the service.
     * When a field becomes required, both lists of checks must be changed together.
     */
    @AccessMethod(code = "customer_update")
    @ApiOperation(value = "根据id修改客户")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody CustomerDto customerDto) {
        ParamUtils.isEmpty("id", customerDto.getId());
        ParamUtils.isEmpty("name", customerDto.getName());
        ParamUtils.isEmpty("natureId", customerDto.getNatureId());
        ParamUtils.isEmpty("provinceCode", customerDto.getProvinceCode());
        ParamUtils.isEmpty("provinceName", customerDto.getProvinceName());
        ParamUtils.isEmpty("cityCode", customerDto.getCityCode());
        ParamUtils.isEmpty("cityName", customerDto.getCityName());
        ParamUtils.isEmpty("areaCode", customerDto.getAreaCode());
        ParamUtils.isEmpty("areaName", customerDto.getAreaName());
        ParamUtils.isEmpty("townCode", customerDto.getTownCode());
        ParamUtils.isEmpty("townName", customerDto.getTownName());
        ParamUtils.isEmpty("address", customerDto.getAddress());
        if (customerDto.getContacts() == null || customerDto.getContacts().size() == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "contacts");
        }
        BillTitleDto billTitleDto = customerDto.getBillTitle();
        if (billTitleDto != null) {
            ParamUtils.isEmpty("bank", billTitleDto.getBank());
            ParamUtils.isEmpty("taxpayerNumber", billTitleDto.getTaxpayerNumber());
        }
        return customerService.updateCustomer(customerDto);
    }

    @AccessMethod(code = "customer_getbyid")
    @ApiOperation(value = "根据id获取客户")
    @ApiImplicitParams(@ApiImplicitParam(name = "id", value = "客户id"))
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<CustomerDto> getById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return customerService.getById(id);
    }

    /**
     * onlyShowParent is bound to a Boolean and forwarded as is. The service alone decides which
     * companies each value selects.
     */
    @AccessMethod(code = "customer_findlist")
    @ApiOperation(value = "查找客户列表")
    @ApiImplicitParams(@ApiImplicitParam(name = "onlyShowParent", value = "值为0表示查找所有的公司；值为1表示查找客户的总公司"))
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<CustomerDto>> findList(@RequestParam(value = "onlyShowParent") Boolean onlyShowParent) {
        ParamUtils.isEmpty("onlyShowParent", onlyShowParent);
        return customerService.findList(onlyShowParent);
    }

    /**
     * With only the flag given, the defaults apply. For example, GET
     * /customer/getLikeName?onlyShowParent=true calls getLikeName("", true, 1, 10).
     */
    @AccessMethod(code = "customer_getlikename")
    @ApiOperation(value = "根据客户名称分页获取客户（模糊匹配）")
    @ApiImplicitParams({@ApiImplicitParam(name = "name", value = "模糊匹配：客户名称"),
            @ApiImplicitParam(name = "onlyShowParent", value = "值为0表示查找客户的子公司；值为1表示查找客户的总公司"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")})
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<CustomerDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "") String name,
                                          @RequestParam(value = "onlyShowParent") Boolean onlyShowParent,
                                          @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                          @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        // Only the flag is checked here. The name, page and rows values reach the service exactly
        // as bound.
        ParamUtils.isEmpty("onlyShowParent", onlyShowParent);
        return customerService.getLikeName(name, onlyShowParent, page, rows);
    }
}
