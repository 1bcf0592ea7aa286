/*
 * Provides create, delete, update, lookup and search endpoints for project statuses, matching the
 * project node endpoints path for path. Each handler checks its required inputs with
 * ParamUtils.isEmpty, delegates to ProjectStatusService and returns that service's Result
 * unchanged. Only name and id are ever checked here.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ProjectStatusDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.ProjectStatusService;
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

@RequestMapping("/projectStatus")
@RestController
@Api(description = "项目状态管理接口")
public class ProjectStatusController {
    @Autowired
    private ProjectStatusService projectStatusService;

    /**
     * 添加项目状态
     *
     * @param projectStatusDto 项目状态Dto
     * */
    @AccessMethod(code = "projectstatus_add")
    @ApiOperation(value = "添加项目状态")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody ProjectStatusDto projectStatusDto){
        // Only the name is required to add a status. The Long in the Result comes from the
        // service.
        ParamUtils.isEmpty("name", projectStatusDto.getName());

        return projectStatusService.addProjectStatus(projectStatusDto);
    }

    /**
     * 根据id删除项目状态
     *
     * @param id 项目状态id
     * */
    @AccessMethod(code = "projectstatus_deletebyid")
    @ApiOperation(value = "根据id删除项目状态")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "项目状态id", name = "id")
    )
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id){
        // Mapped to PUT rather than DELETE, with the id arriving as a query parameter.
        ParamUtils.isEmpty("id", id);

        return projectStatusService.deleteProjectStatus(id);
    }

    /**
     * 根据id删除项目状态（批量）
     *
     * @param ids 项目状态id列表
     * */
    @AccessMethod(code = "projectstatus_deletebatchbyid")
    @ApiOperation(value = "根据id删除项目状态（批量）")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "项目状态id列表", name = "ids")
    )
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids){
        // ids binds from repeated or comma-separated values, such as ids=2,9. The list is checked
        // first and then each element, so every entry passes the same check as the single-id
        // delete.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }

        return projectStatusService.deleteProjectStatusBatch(ids);
    }

    /**
     * 根据ID修改项目状态的名称
     *
     * @param projectStatusDto 项目状态Dto
     * */
    @AccessMethod(code = "projectstatus_update")
    @ApiOperation("根据id修改项目状态的名称")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<ProjectStatusDto> update(@RequestBody ProjectStatusDto projectStatusDto){
        // Both the id and the new name are required. The result carries the status DTO from the
        // service, not a Boolean as in MenuController.update.
        ParamUtils.isEmpty("id", projectStatusDto.getId());
        ParamUtils.isEmpty("name", projectStatusDto.getName());

        return projectStatusService.updateProjectStatus(projectStatusDto);
    }

    /**
     * 根据id获取项目状态
     *
     * @param id 项目状态id
     * */
    @AccessMethod(code = "projectstatus_getbyid")
    @ApiOperation(value = "根据id获取项目状态")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "项目状态id", name = "id")
    )
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<ProjectStatusDto> getById(@RequestParam(value = "id") Long id){
        // The id check runs before the lookup, as in deleteById.
        ParamUtils.isEmpty("id", id);

        return projectStatusService.getById(id);
    }

    /**
     * 查找项目状态列表
     * */
    @AccessMethod(code = "projectstatus_findlist")
    @ApiOperation(value = "查找项目状态列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<ProjectStatusDto>> findList(){
        // Delegates with no filter or paging parameters.
        return projectStatusService.findList();
    }

    /**
     * 根据状态名称分页获取项目状态（模糊匹配）
     *
     * @param name 名称(模糊匹配)
     * @param page 页码
     * @param rows 页大小
     * */
    @AccessMethod(code = "projectstatus_getlikename")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "模糊匹配：状态名称", name = "name"),
            @ApiImplicitParam(value = "页码", name = "page"),
            @ApiImplicitParam(value = "每页数据条数", name = "rows")
    })
    @ApiOperation(value = "根据状态名称分页获取项目状态（模糊匹配）")
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<ProjectStatusDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "")String name,
                                               @RequestParam(value = "page", required = false, defaultValue = "1")Integer page,
                                               @RequestParam(value = "rows", required = false, defaultValue = "10")Integer rows){
        // Missing parameters fall back to an empty name, page 1 and 10 rows. A bare request
        // therefore asks the service for page 1 of 10 rows with empty filter text, and how that
        // text is matched is left to the service.
        return projectStatusService.getLikeName(name, page, rows);
    }
}
