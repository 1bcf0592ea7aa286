/*
 * Exposes REST endpoints under /company that check company request data and pass add, delete,
 * update, list and paged name search to CompanyService, returning its Result as is. Add and update
 * run the same checks: name, the province, city, area and town code-and-name pairs, and the street
 * address. When a bill title is attached, they also check its bank and taxpayer number. Only add
 * forwards the current user, injected through @CurrentUser, to the service. Each handler carries
 * an @AccessMethod code naming its operation.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.BillTitleDto;
import com.valdanix.platform.crm.dto.CompanyDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.CompanyService;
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

@RequestMapping("/company")
@RestController
@Api(description = "乙方公司管理接口")
public class CompanyController {

    /**
     * Receives every operation once the controller's parameter checks have run; no handler here
     * does other work.
     */
    @Autowired
    private CompanyService companyService;


    /**
     * The bill title is optional. When it is null none of its fields are checked, but once present
     * both bank and taxpayerNumber go through the same isEmpty check as the address fields.
     */
    @AccessMethod(code = "company_add")
    @ApiOperation("添加乙方公司")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody CompanyDto companyDto, @CurrentUser DingUserDetails user) {
        ParamUtils.isEmpty("name", companyDto.getName());
        ParamUtils.isEmpty("provinceCode", companyDto.getProvinceCode());
        ParamUtils.isEmpty("provinceName", companyDto.getProvinceName());
        ParamUtils.isEmpty("cityCode", companyDto.getCityCode());
        ParamUtils.isEmpty("cityName", companyDto.getCityName());
        ParamUtils.isEmpty("areaCode", companyDto.getAreaCode());
        ParamUtils.isEmpty("areaName", companyDto.getAreaName());
        ParamUtils.isEmpty("townCode", companyDto.getTownCode());
        ParamUtils.isEmpty("townName", companyDto.getTownName());
        ParamUtils.isEmpty("address", companyDto.getAddress());
        BillTitleDto billTitleDto = companyDto.getBillTitle();
        if (billTitleDto != null) {
            ParamUtils.isEmpty("bank", billTitleDto.getBank());
            ParamUtils.isEmpty("taxpayerNumber", billTitleDto.getTaxpayerNumber());
        }
        // The injected user is passed along with the DTO; update takes no such argument.
        return companyService.addCompany(companyDto, user);
    }

    @AccessMethod(code = "company_deletebyid")
    @ApiOperation("根据id删除乙方公司")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "ids",value = "乙方公司id列表")
    )
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id) {
        // Removes one company by id; only the presence of the id is checked here.
        ParamUtils.isEmpty("id",id);
        return companyService.deleteCompany(id);
    }

    @AccessMethod(code = "company_deletebatchbyid")
    @ApiOperation("根据id删除乙方公司（批量）")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "ids",value = "乙方公司id列表")
    )
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids) {
        // Both the list and each element are checked, so a null entry among otherwise valid ids is
        // examined before deleteCompanyBatch runs.
        ParamUtils.isEmpty("ids",ids);
        for (Long id:ids) {
            ParamUtils.isEmpty("id",id);
        }
        return companyService.deleteCompanyBatch(ids);
    }

    @AccessMethod(code = "company_update")
    @ApiOperation("根据id修改乙方公司")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody CompanyDto companyDto) {
        // Update repeats add's checks and also checks the id of the company being changed. Unlike
        // add, it does not receive the current user.
        ParamUtils.isEmpty("id", companyDto.getId());
        ParamUtils.isEmpty("name", companyDto.getName());
        ParamUtils.isEmpty("provinceCode", companyDto.getProvinceCode());
        ParamUtils.isEmpty("provinceName", companyDto.getProvinceName());
        ParamUtils.isEmpty("cityCode", companyDto.getCityCode());
        ParamUtils.isEmpty("cityName", companyDto.getCityName());
        ParamUtils.isEmpty("areaCode", companyDto.getAreaCode());
        ParamUtils.isEmpty("areaName", companyDto.getAreaName());
        ParamUtils.isEmpty("townCode", companyDto.getTownCode());
        ParamUtils.isEmpty("townName", companyDto.getTownName());
        ParamUtils.isEmpty("address", companyDto.getAddress());
        BillTitleDto billTitleDto = companyDto.getBillTitle();
        if (billTitleDto != null) {
            ParamUtils.isEmpty("bank", billTitleDto.getBank());
            ParamUtils.isEmpty("taxpayerNumber", billTitleDto.getTaxpayerNumber());
        }
        return companyService.updateCompany(companyDto);
    }


    @AccessMethod(code = "company_findlist")
    @ApiOperation("查找乙方公司列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<CompanyDto>> findList() {
        // Unpaged list of all companies from CompanyService.
        return companyService.findList();
    }

    @AccessMethod(code = "company_getlikename")
    @ApiOperation("根据公司名称分页获取乙方公司（模糊匹配）")
    @ApiImplicitParams({
            @ApiImplicitParam( name = "name",value = "模糊匹配：乙方公司名称"),
            @ApiImplicitParam(name = "page",value = "页码"),
            @ApiImplicitParam(name = "rows",value = "每页数据条数"),
    })
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<CompanyDto>> getLikeName(@RequestParam(value = "name",required = false, defaultValue = "") String name,
                                         @RequestParam(value = "page",required = false,defaultValue = "1") Integer page,
                                         @RequestParam(value = "rows", required = false,defaultValue = "10") Integer rows) {
        // Missing parameters fall back to an empty name, page 1 and 10 rows, so a bare request
        // forwards ("", 1, 10). How an empty name matches is up to getLikeName.
        return companyService.getLikeName(name,page,rows);
    }

}
