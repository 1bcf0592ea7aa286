/*
 * Exposes REST endpoints under /contact that check contact data and delegate create, delete,
 * update, lookup, list and paged search to ContactService, returning its Result unchanged. Add and
 * update both check name, phone, jobPosition and customerId, the last linking the contact to a
 * customer; update also checks the contact's own id. Each handler carries an @AccessMethod code
 * naming its operation. The controller keeps no state beyond the injected service.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ContactDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.ContactService;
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

@RequestMapping("/contact")
@RestController
@Api(description = "联系人管理接口")
public class ContactController {

    /**
     * The only collaborator; every handler ends in a call to it.
     */
    @Autowired
    private ContactService contactService;


    /**
     * customerId is checked along with the contact's own fields. The result of each isEmpty call
     * is ignored, so any rejection has to come from inside ParamUtils.
     */
    @AccessMethod(code = "contact_add")
    @ApiOperation("添加联系人")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody ContactDto contactDto) {
        ParamUtils.isEmpty("name", contactDto.getName());
        ParamUtils.isEmpty("phone", contactDto.getPhone());
        ParamUtils.isEmpty("jobPosition", contactDto.getJobPosition());
        ParamUtils.isEmpty("customerId", contactDto.getCustomerId());
        return contactService.addContact(contactDto);
    }

    @AccessMethod(code = "contact_deletebyid")
    @ApiOperation("根据id删除联系人")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "联系人id")
    })
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id) {
        // Only the presence of the id is checked before ContactService.deleteContact is called.
        ParamUtils.isEmpty("id",id);
        return contactService.deleteContact(id);
    }

    @AccessMethod(code = "contact_deletebatchbyid")
    @ApiOperation("根据id删除联系人（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids",value = "联系人id列表")
    })
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids) {
        // The list and then each element are checked, so a null entry is examined as well as an
        // empty list.
        ParamUtils.isEmpty("ids",ids);
        for (Long id:ids) {
            ParamUtils.isEmpty("id",id);
        }
        return contactService.deleteContactBatch(ids);
    }

    @AccessMethod(code = "contact_update")
    @ApiOperation("根据id修改联系人")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody ContactDto contactDto) {
        // The id selects the contact to change; the remaining checks match those of add.
        ParamUtils.isEmpty("id", contactDto.getId());
        ParamUtils.isEmpty("name", contactDto.getName());
        ParamUtils.isEmpty("phone", contactDto.getPhone());
        ParamUtils.isEmpty("jobPosition", contactDto.getJobPosition());
        ParamUtils.isEmpty("customerId", contactDto.getCustomerId());
        return contactService.updateContact(contactDto);
    }

    @AccessMethod(code = "contact_getbyid")
    @ApiOperation("根据id获取联系人")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "联系人id"),
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<ContactDto> getById(@RequestParam("id") Long id) {
        // The id is checked before the single lookup.
        ParamUtils.isEmpty("id",id);
        return contactService.getById(id);
    }

    @AccessMethod(code = "contact_findlist")
    @ApiOperation("查找联系人列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<ContactDto>> findList() {
        // Returns all contacts without filter or paging.
        return contactService.findList();
    }

    /**
     * Name and phone are independent fuzzy patterns that default to empty strings when absent,
     * with page 1 and 10 rows by default. A bare request therefore forwards ("", "", 1, 10), and
     * getLikeNameAndPhone decides how empty patterns match.
     */
    @AccessMethod(code = "contact_getlikenameandphone")
    @ApiOperation("根据名称和联系方式分页获取联系人（模糊查询）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "name",value = "模糊查询：联系人名称"),
            @ApiImplicitParam(name = "phone",value = "模糊查询：联系人联系方式"),
            @ApiImplicitParam(name = "page",value = "页码"),
            @ApiImplicitParam(name = "rows",value = "每页数据条数"),
    })
    @RequestMapping(value = "/getLikeNameAndPhone", method = RequestMethod.GET)
    Result<Page<ContactDto>> getLikeNameAndPhone(@RequestParam(value = "name",required = false, defaultValue = "") String name,
                                                 @RequestParam(value = "phone",required = false, defaultValue = "") String phone,
                                                 @RequestParam(value = "page",required = false,defaultValue = "1") Integer page,
                                                 @RequestParam(value = "rows", required = false,defaultValue = "10") Integer rows) {
        return contactService.getLikeNameAndPhone(name,phone,page,rows);
    }

}
