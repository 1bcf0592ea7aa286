/*
 * Exposes HTTP endpoints under /projectType that add, delete, rename, read, list and search
 * project types, plus two endpoints that read the type tree as roots and as children of a given
 * parent. Each handler at most runs ParamUtils.isEmpty on its required inputs and then returns the
 * ProjectTypeService result unchanged, so persistence and tree rules live in the service. The
 * controller holds no state beyond the injected service. Every handler except getAllRoot and
 * getChildren carries an AccessMethod code.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ProjectTypeDto;
import com.valdanix.platform.crm.dto.ProjectTypeListDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.ProjectTypeService;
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

@RequestMapping(value = "/projectType")
@RestController
@Api(description = "项目类型管理接口")
public class ProjectTypeController {


    /**
     * The one collaborator every endpoint delegates to; because it is field-injected, building the
     * controller with new leaves it null unless the field is set.
     */
    @Autowired
    private ProjectTypeService projectTypeService;


    @AccessMethod(code = "projecttype_add")
    @ApiOperation(value = "添加项目类型")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Boolean> add(@RequestBody ProjectTypeListDto projectTypeListDto) {
        // Only the root name is checked here; the other contents of the list DTO go to the service
        // as sent. The return value of isEmpty is ignored, so any rejection has to happen inside
        // that call.
        ParamUtils.isEmpty("rootName", projectTypeListDto.getRootName());
        return projectTypeService.addProjectType(projectTypeListDto);
    }

    @AccessMethod(code = "projecttype_deletebyid")
    @ApiOperation(value = "根据id删除项目类型")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "id", value = "项目类型id")})
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id) {
        // @RequestParam is required by default, so Spring rejects a request with no id before this
        // line runs; this line then checks the bound value.
        ParamUtils.isEmpty("id", id);
        return projectTypeService.deleteProjectType(id);
    }


    @AccessMethod(code = "projecttype_deletebatchbyid")
    @ApiOperation(value = "根据id删除项目类型（批量）")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "ids", value = "项目类型id列表")})
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids) {
        // Spring binds ids from repeated or comma-separated parameters, so ids=3,7 gives [3, 7].
        // The list is checked as a whole first, then each element separately, because a List<Long>
        // can hold null entries.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }
        return projectTypeService.deleteProjectTypeBatch(ids);
    }

    @AccessMethod(code = "projecttype_update")
    @ApiOperation(value = "根据id修改项目类型的名称")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<ProjectTypeDto> update(@RequestBody ProjectTypeDto projectTypeDto) {
        // Both the id and the new name must be present. The service receives the whole DTO, so any
        // other fields in the body reach it as well.
        ParamUtils.isEmpty("id", projectTypeDto.getId());
        ParamUtils.isEmpty("name", projectTypeDto.getName());
        return projectTypeService.updateProjectType(projectTypeDto);
    }

    @AccessMethod(code = "projecttype_getbyid")
    @ApiOperation(value = "根据id获取项目类型")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "id", value = "项目类型id")})
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<ProjectTypeDto> getById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return projectTypeService.getById(id);
    }

    @AccessMethod(code = "projecttype_findlist")
    @ApiOperation(value = "查找项目类型列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<ProjectTypeDto>> findList() {
        // Takes no parameters and does no paging; the response is whatever full list the service
        // builds.
        return projectTypeService.findList();
    }

    @AccessMethod(code = "projecttype_getlikename")
    @ApiOperation(value = "根据类型名称分页获取项目类型（模糊匹配）")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "name", value = "模糊匹配：类型名称"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")})
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<ProjectTypeDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "") String name,
                                             @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                             @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        // None of the three values is checked. With no parameters the call becomes getLikeName("",
        // 1, 10), so an absent name arrives as an empty string and never as null.
        return projectTypeService.getLikeName(name, page, rows);
    }


    @ApiOperation(value = "获取所有目录")
    @RequestMapping(value = "/getAllRoot", method = RequestMethod.GET)
    public Result<List<ProjectTypeDto>> getAllRoot() {
        return projectTypeService.getAllRoot();
    }

    @ApiOperation(value = "根据父目录的id，查找对应所有的下一级子目录")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "parentId", value = "父目录的id")})
    @RequestMapping(value = "/getChildren", method = RequestMethod.GET)
    public Result<List<ProjectTypeDto>> getChildren(@RequestParam(value = "parentId") Long parentId) {
        // parentId is required by Spring and then checked again; the result is the list the
        // service returns for that parent.
        ParamUtils.isEmpty("parentId", parentId);
        return projectTypeService.getChildren(parentId);
    }


}
