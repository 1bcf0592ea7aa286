/*
 * Manages project nodes in a repository, keeping node names unique on add and rename and refusing
 * to delete a node while any received plan still points at it through findAllByProjectNodeId. Each
 * write method runs its checks first and returns a Result.newFaild message naming the bad name or
 * id, so a failed check saves or removes nothing. Reads turn each entity into a ProjectNodeDto
 * with CrmUtils.mapWithTime and wrap the outcome with Result.newSuccess.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.ProjectNodeRepository;
import com.valdanix.platform.crm.dao.ReceivedPlanRepository;
import com.valdanix.platform.crm.dto.ProjectNodeDto;
import com.valdanix.platform.crm.model.ProjectNode;
import com.valdanix.platform.crm.model.ReceivedPlan;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/** 
* Title: ProjectNodeService
* Description: 项目节点业务层
*/
@Service
public class ProjectNodeService {
	
	@Autowired
	private ProjectNodeRepository projectStatusRepository;
	@Autowired
	private ReceivedPlanRepository receivedPlanRepository;
	
	/**
	 * 
	* @Title: addProjectNode
	* @Description: 添加项目节点
	* @param projectNodeDto
	 */
	@Transactional
	public Result<Long> addProjectNode(ProjectNodeDto projectNodeDto){
		String name = projectNodeDto.getName();
		// If the repository already has a node with this name, the insert is refused, so names
		// stay unique among nodes added here.
		if (projectStatusRepository.findByName(name) != null) {
			return Result.newFaild("指定项目节点已存在，name："+name);
		}
		// The DTO is mapped onto a new ProjectNode and saved, and the id returned is read from the
		// entity that save hands back.
		ProjectNode projectStatus = projectStatusRepository.save(CrmUtils.mapWithTime(projectNodeDto, ProjectNode::new));
		return Result.newSuccess(projectStatus.getId());
	}
	
	/**
	 * 
	* @Title: deleteProjectNode
	* @Description: 删除项目节点
	* @param id
	 */
	@Transactional
	public Result<Boolean> deleteProjectNode(Long id){
		ProjectNode projectStatus = projectStatusRepository.findById(id).orElse(null);
		if (projectStatus == null) {
			return Result.newFaild("指定项目节点不存在，id："+id);
		}
		// Only the first linked plan's id goes into the failure message, even when several plans
		// point at this node.
		List<ReceivedPlan> receivedPlanList = receivedPlanRepository.findAllByProjectNodeId(id);
		if (receivedPlanList != null && receivedPlanList.size() != 0) {
			return Result.newFaild("指定项目节点存在关联回款计划，请先删除对应回款计划，receivedPlanId："+receivedPlanList.get(0).getId());
		}
		projectStatusRepository.delete(projectStatus);
		return Result.newSuccess(true);
	}
	
	@Transactional
	public Result<Boolean> deleteProjectNodeBatch(List<Long> ids){
		// Nodes are gathered first and removed in one deleteAll after every id passes. A missing
		// id or a linked plan anywhere in the list returns failure with nothing deleted. An empty
		// list deletes nothing and still reports success.
		List<ProjectNode> projectStatusList = new ArrayList<>();
		for (Long id : ids) {
			ProjectNode projectStatus = projectStatusRepository.findById(id).orElse(null);
			if (projectStatus == null) {
				return Result.newFaild("指定项目节点不存在，id："+id);
			}
			List<ReceivedPlan> receivedPlanList = receivedPlanRepository.findAllByProjectNodeId(id);
			if (receivedPlanList != null && receivedPlanList.size() != 0) {
				return Result.newFaild("指定项目节点存在关联回款计划，请先删除对应回款计划，receivedPlanId："+receivedPlanList.get(0).getId());
			}
			projectStatusList.add(projectStatus);
		}
		projectStatusRepository.deleteAll(projectStatusList);
		return Result.newSuccess(true);
	}
	
	/**
	 * 
	* @Title: updateProjectNode
	* @Description: 修改项目节点
	* @param projectNodeDto
	 */
	@Transactional
	public Result<ProjectNodeDto> updateProjectNode(ProjectNodeDto projectNodeDto){
		Long id = projectNodeDto.getId();
		ProjectNode projectStatus = projectStatusRepository.findById(id).orElse(null);
		if (projectStatus == null) {
			return Result.newFaild("指定项目节点不存在，id："+id);
		}
		String name = projectNodeDto.getName();
		ProjectNode projectStatusByName = projectStatusRepository.findByName(name);
		// A match on the node's own id is allowed, so saving an unchanged name succeeds; only a
		// different node holding the name blocks the rename.
		if (projectStatusByName != null && !projectStatusByName.getId().equals(projectNodeDto.getId())) {
			return Result.newFaild("指定项目节点已存在，name："+name);
		}
		// Only the name is copied from the DTO; no other field of the stored node changes.
		projectStatus.setName(name);
		projectStatusRepository.save(projectStatus);
		// The node is read back by id after the save and then mapped, so the caller gets the
		// stored state rather than an echo of the input DTO.
		return Result.newSuccess(CrmUtils.mapWithTime(projectStatusRepository.findById(projectNodeDto.getId()).orElse(null), ProjectNodeDto::new));
	}
	
	/**
	 * 
	* @Title: getById
	* @Description: 通过id查询项目节点
	* @param id
	 */
	public Result<ProjectNodeDto> getById(Long id){
		ProjectNode projectStatus = projectStatusRepository.findById(id).orElse(null);
		if (projectStatus == null) {
			return Result.newFaild("指定项目节点不存在，id："+id);
		}
		return Result.newSuccess(CrmUtils.mapWithTime(projectStatus, ProjectNodeDto::new));
	}
	
	/**
	 * 
	* @Title: findList
	* @Description: 查询所有项目节点
	 */
	public Result<List<ProjectNodeDto>> findList(){
		List<ProjectNode> projectStatusList = projectStatusRepository.findAll();
		List<ProjectNodeDto> projectStatusDtoList = projectStatusList.stream().map(projectStatus -> {
			return CrmUtils.mapWithTime(projectStatus, ProjectNodeDto::new);
		}).collect(Collectors.toList());
		return Result.newSuccess(projectStatusDtoList);
	}
	
	/**
	 * 
	* @Title: getLikeName
	* @Description: 模糊查询项目节点
	* @param name
	* @param page
	* @param rows
	 */
	public Result<Page<ProjectNodeDto>> getLikeName(String name, Integer page, Integer rows){
		// page counts from 1: page 1 with rows 20 becomes PageRequest index 0, size 20.
		// PageRequest rejects an index below 0 or a size below 1, so both values must be at least
		// 1, and a null for either throws when unboxed.
		Page<ProjectNode> projectStatusPage = projectStatusRepository.getLikeName(name, PageRequest.of(page-1, rows));
		// Page.map converts only the content and keeps the page's totals and paging data.
		Page<ProjectNodeDto> projectStatusDtoPage = projectStatusPage.map(projectStatus -> {
			return CrmUtils.mapWithTime(projectStatus, ProjectNodeDto::new);
		});
		return Result.newSuccess(projectStatusDtoPage);
	}

}
