/*
 * Provides create, delete, update, lookup and search endpoints for project nodes. Each handler
 * checks its required inputs with ParamUtils.isEmpty, delegates to ProjectNodeService and returns
 * that service's Result as is. Only name and id are ever checked here.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ProjectNodeDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.ProjectNodeService;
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

@RequestMapping("/projectNode")
@RestController
@Api(description = "项目节点管理接口")
public class ProjectNodeController {
    @Autowired
    private ProjectNodeService projectNodeService;

    /**
     * 添加项目节点
     *
     * @param projectNodeDto 项目节点Dto
     * */
    @AccessMethod(code = "projectnode_add")
    @ApiOperation(value = "添加项目节点")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody ProjectNodeDto projectNodeDto){
        // Only the name is required to add a node. The Long in the Result comes from the service.
        ParamUtils.isEmpty("name", projectNodeDto.getName());

        return projectNodeService.addProjectNode(projectNodeDto);
    }

    /**
     * 根据id删除项目节点
     *
     * @param id 项目节点id
     * */
    @AccessMethod(code = "projectnode_deletebyid")
    @ApiOperation(value = "根据id删除项目节点")
    @ApiImplicitParams(
        @ApiImplicitParam(value = "项目节点id", name = "id")
    )
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id){
        // Deletion uses PUT with the id as a query parameter, not an HTTP DELETE.
        ParamUtils.isEmpty("id", id);

        return projectNodeService.deleteProjectNode(id);
    }

    /**
     * 根据id删除项目节点（批量）
     *
     * @param ids 项目节点id列表
     * */
    @AccessMethod(code = "projectnode_deletebatchbyid")
    @ApiOperation(value = "根据id删除项目节点（批量）")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "项目节点id列表", name = "ids")
    )
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids){
        // ids binds from repeated or comma-separated values, such as ids=4,7. The list is checked
        // as a whole and then element by element, so each entry passes the same check as the
        // single-id delete.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }

        return projectNodeService.deleteProjectNodeBatch(ids);
    }

    /**
     * 根据ID修改项目节点的名称
     *
     * @param projectNodeDto 项目节点Dto
     * */
    @AccessMethod(code = "projectnode_update")
    @ApiOperation("根据id修改项目节点的名称")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<ProjectNodeDto> update(@RequestBody ProjectNodeDto projectNodeDto){
        // Update needs only the id and the new name. Unlike MenuController.update, it returns the
        // node DTO from the service rather than a Boolean.
        ParamUtils.isEmpty("id", projectNodeDto.getId());
        ParamUtils.isEmpty("name", projectNodeDto.getName());

        return projectNodeService.updateProjectNode(projectNodeDto);
    }

    /**
     * 根据id获取项目节点
     *
     * @param id 项目节点id
     * */
    @AccessMethod(code = "projectnode_getbyid")
    @ApiOperation(value = "根据id获取项目节点")
    @ApiImplicitParams(
            @ApiImplicitParam(value = "项目节点id", name = "id")
    )
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<ProjectNodeDto> getById(@RequestParam(value = "id") Long id){
        // The id is checked before the lookup, as in deleteById.
        ParamUtils.isEmpty("id", id);

        return projectNodeService.getById(id);
    }

    /**
     * 查找项目节点列表
     * */
    @AccessMethod(code = "projectnode_findlist")
    @ApiOperation(value = "查找项目节点列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<ProjectNodeDto>> findList(){
        // Delegates with no filter or paging parameters.
        return projectNodeService.findList();
    }

    /**
     * 根据节点名称分页获取项目节点（模糊匹配）
     *
     * @param name 名称(模糊匹配)
     * @param page 页码
     * @param rows 页大小
     * */
    @AccessMethod(code = "projectnode_getlikename")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "模糊匹配：节点名称", name = "name"),
            @ApiImplicitParam(value = "页码", name = "page"),
            @ApiImplicitParam(value = "每页数据条数", name = "rows")
    })
    @ApiOperation(value = "根据节点名称分页获取项目节点（模糊匹配）")
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<ProjectNodeDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "")String name,
                                             @RequestParam(value = "page", required = false, defaultValue = "1")Integer page,
                                             @RequestParam(value = "rows", required = false, defaultValue = "10")Integer rows){
        // name defaults to an empty string, page to 1 and rows to 10. A request with no parameters
        // therefore asks the service for page 1 of 10 rows with empty filter text. Whether empty
        // text matches every name is decided by the service.
        return projectNodeService.getLikeName(name, page, rows);
    }
}
