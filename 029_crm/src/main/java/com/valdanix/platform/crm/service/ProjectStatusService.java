/*
 * Manages project statuses in a repository, keeping status names unique on add and rename and
 * refusing to delete a status while any business opportunity still points at it through
 * findAllByProjectStatusId. Every write checks before it changes storage and returns a
 * Result.newFaild message naming the bad name or id, so a failed check leaves the data as it was.
 * Reads turn each ProjectStatus into a ProjectStatusDto with CrmUtils.mapWithTime, either as a
 * list, a single item or a page of a name search.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.BusinessOpportunityRepository;
import com.valdanix.platform.crm.dao.ProjectStatusRepository;
import com.valdanix.platform.crm.dto.ProjectStatusDto;
import com.valdanix.platform.crm.model.BusinessOpportunity;
import com.valdanix.platform.crm.model.ProjectStatus;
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
* Title: ProjectStatusService
* Description: 项目状态业务层
*/
@Service
public class ProjectStatusService {
	
	@Autowired
	private ProjectStatusRepository projectStatusRepository;
	@Autowired
	private BusinessOpportunityRepository businessOpportunityRepository;
	
	/**
	 * 
	* @Title: addProjectStatus
	* @Description: 添加项目状态
	* @param projectStatusDto
	 */
	@Transactional
	public Result<Long> addProjectStatus(ProjectStatusDto projectStatusDto){
		String name = projectStatusDto.getName();
		// If the repository already has a status with this name, the insert is refused, so the
		// name cannot be stored twice through this method.
		if (projectStatusRepository.findByName(name) != null) {
			return Result.newFaild("指定项目状态已存在，name："+name);
		}
		// The id in the success result comes from the entity that save returns, not from the
		// incoming DTO.
		ProjectStatus projectStatus = projectStatusRepository.save(CrmUtils.mapWithTime(projectStatusDto, ProjectStatus::new));
		return Result.newSuccess(projectStatus.getId());
	}
	
	/**
	 * 
	* @Title: deleteProjectStatus
	* @Description: 删除项目状态
	* @param id
	 */
	@Transactional
	public Result<Boolean> deleteProjectStatus(Long id){
		ProjectStatus projectStatus = projectStatusRepository.findById(id).orElse(null);
		if (projectStatus == null) {
			return Result.newFaild("指定项目状态不存在，id："+id);
		}
		// A status still used by a business opportunity cannot be removed; the message gives only
		// the first linked opportunity's id.
		List<BusinessOpportunity> businessOpportunityList = businessOpportunityRepository.findAllByProjectStatusId(id);
		if (businessOpportunityList != null && businessOpportunityList.size() != 0) {
			return Result.newFaild("指定项目状态存在关联商机，请先删除对应商机，businessOpportunityId："+businessOpportunityList.get(0).getId());
		}
		projectStatusRepository.delete(projectStatus);
		return Result.newSuccess(true);
	}
	
	@Transactional
	public Result<Boolean> deleteProjectStatusBatch(List<Long> ids){
		// All ids are checked before deleteAll runs, so one missing or still-linked id makes the
		// whole batch fail with no status removed. With an empty list the loop is skipped and
		// success is returned.
		List<ProjectStatus> projectStatusList = new ArrayList<>();
		for (Long id : ids) {
			ProjectStatus projectStatus = projectStatusRepository.findById(id).orElse(null);
			if (projectStatus == null) {
				return Result.newFaild("指定项目状态不存在，id："+id);
			}
			List<BusinessOpportunity> businessOpportunityList = businessOpportunityRepository.findAllByProjectStatusId(id);
			if (businessOpportunityList != null && businessOpportunityList.size() != 0) {
				return Result.newFaild("指定项目状态存在关联商机，请先删除对应商机，businessOpportunityId："+businessOpportunityList.get(0).getId());
			}
			projectStatusList.add(projectStatus);
		}
		projectStatusRepository.deleteAll(projectStatusList);
		return Result.newSuccess(true);
	}
	
	/**
	 * 
	* @Title: updateProjectStatus
	* @Description: 修改项目状态
	* @param projectStatusDto
	 */
	@Transactional
	public Result<ProjectStatusDto> updateProjectStatus(ProjectStatusDto projectStatusDto){
		Long id = projectStatusDto.getId();
		ProjectStatus projectStatus = projectStatusRepository.findById(id).orElse(null);
		if (projectStatus == null) {
			return Result.newFaild("指定项目状态不存在，id："+id);
		}
		String name = projectStatusDto.getName();
		ProjectStatus projectStatusByName = projectStatusRepository.findByName(name);
		// The duplicate check ignores a match on this status's own id, so resubmitting the current
		// name is allowed.
		if (projectStatusByName != null && !projectStatusByName.getId().equals(projectStatusDto.getId())) {
			return Result.newFaild("指定项目状态已存在，name："+name);
		}
		// Only the name is taken from the DTO; the other fields of the loaded entity stay as
		// stored.
		projectStatus.setName(name);
		projectStatusRepository.save(projectStatus);
		// The status is fetched again by id after saving, so the returned DTO shows what the
		// repository holds.
		return Result.newSuccess(CrmUtils.mapWithTime(projectStatusRepository.findById(projectStatusDto.getId()).orElse(null), ProjectStatusDto::new));
	}
	
	/**
	 * 
	* @Title: getById
	* @Description: 通过id查询项目状态
	* @param id
	 */
	public Result<ProjectStatusDto> getById(Long id){
		ProjectStatus projectStatus = projectStatusRepository.findById(id).orElse(null);
		if (projectStatus == null) {
			return Result.newFaild("指定项目状态不存在，id："+id);
		}
		return Result.newSuccess(CrmUtils.mapWithTime(projectStatus, ProjectStatusDto::new));
	}
	
	/**
	 * 
	* @Title: findList
	* @Description: 查询所有项目状态
	 */
	public Result<List<ProjectStatusDto>> findList(){
		List<ProjectStatus> projectStatusList = projectStatusRepository.findAll();
		List<ProjectStatusDto> projectStatusDtoList = projectStatusList.stream().map(projectStatus -> {
			return CrmUtils.mapWithTime(projectStatus, ProjectStatusDto::new);
		}).collect(Collectors.toList());
		return Result.newSuccess(projectStatusDtoList);
	}
	
	/**
	 * 
	* @Title: getLikeName
	* @Description: 模糊查询项目状态
	* @param name
	* @param page
	* @param rows
	 */
	public Result<Page<ProjectStatusDto>> getLikeName(String name, Integer page, Integer rows){
		// page counts from 1: page 2 with rows 10 becomes PageRequest index 1, size 10.
		// PageRequest rejects an index below 0 or a size below 1, so page and rows must be at
		// least 1, and a null for either throws when unboxed.
		Page<ProjectStatus> projectStatusPage = projectStatusRepository.getLikeName(name, PageRequest.of(page-1, rows));
		// Page.map converts the content and keeps the page's totals.
		Page<ProjectStatusDto> projectStatusDtoPage = projectStatusPage.map(projectStatus -> {
			return CrmUtils.mapWithTime(projectStatus, ProjectStatusDto::new);
		});
		return Result.newSuccess(projectStatusDtoPage);
	}

}
