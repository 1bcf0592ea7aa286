/*
 * Keeps a project type tree of at most three levels in a repository, where each type may have a
 * parent. Adding walks root, first-level and second-level names in order, reusing a matching type
 * or creating it under the type found one level up. Names are unique among siblings; roots are
 * looked up by name alone. Deleting is refused while a type has children, so a tree must be
 * removed from the leaves upward. Reads map entities to ProjectTypeDto with CrmUtils.modelMap, for
 * single items, all types, pages of a name search, roots or one parent's children.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.BusinessOpportunityRepository;
import com.valdanix.platform.crm.dao.PeojectTypeRepository;
import com.valdanix.platform.crm.dto.ProjectTypeDto;
import com.valdanix.platform.crm.dto.ProjectTypeListDto;
import com.valdanix.platform.crm.model.ProjectType;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/** 
* Title: ProjectTypeService
* Description: 项目类型业务层
*/
@Service
public class ProjectTypeService {
	
	@Autowired
	private PeojectTypeRepository projectTypeRepository;
	@Autowired
	private BusinessOpportunityRepository businessOpportunityRepository;
	
	/**
	 * 
	* @Title: addProjectType
	* @Description: 添加项目类型
	* @param projectTypeListDto
	 */
	@Transactional
	public Result<Boolean> addProjectType(ProjectTypeListDto projectTypeListDto){
		// Each level is find-or-create, and an empty name at any level stops there with success,
		// keeping the levels already handled. For example, root "A", first level "B" and an empty
		// second level reuses or creates A, reuses or creates B under A, then returns. Calling it
		// again with the same names creates nothing.
		String rootName = projectTypeListDto.getRootName();
		// With no root name, success is returned and nothing is written.
		if (StringUtils.isEmpty(rootName)) {
			return Result.newSuccess(true);
		}
		// The root is matched by name alone, with no parent filter; when none is found it is saved
		// without a parent.
		ProjectType rootProjectType = projectTypeRepository.findByName(rootName);
		if (rootProjectType == null) {
			ProjectType projectType = new ProjectType();
			projectType.setName(rootName);
			rootProjectType = projectTypeRepository.save(projectType);
		}
		
		String firstLevelName = projectTypeListDto.getFirstLevelName();
		if (StringUtils.isEmpty(firstLevelName)) {
			return Result.newSuccess(true);
		}
		// This lookup is scoped to the root's id, so the same first-level name under two different
		// roots gives two separate types.
		ProjectType firstLevelProjectType = projectTypeRepository.findByNameAndParentId(firstLevelName, rootProjectType.getId());
		if (firstLevelProjectType == null) {
			ProjectType projectType = new ProjectType();
			projectType.setName(firstLevelName);
			projectType.setParent(rootProjectType);
			firstLevelProjectType = projectTypeRepository.save(projectType);
		}
		
		String secondLevelName = projectTypeListDto.getSecondLevelName();
		if (StringUtils.isEmpty(secondLevelName)) {
			return Result.newSuccess(true);
		}
		// The same find-or-create is done under the first-level type; the saved second-level type
		// is not used after this, since the method only reports success.
		ProjectType secondLevelProjectType = projectTypeRepository.findByNameAndParentId(secondLevelName, firstLevelProjectType.getId());
		if (secondLevelProjectType == null) {
			ProjectType projectType = new ProjectType();
			projectType.setName(secondLevelName);
			projectType.setParent(firstLevelProjectType);
			secondLevelProjectType = projectTypeRepository.save(projectType);
		}
		
		return Result.newSuccess(true);
	}
	
	/**
	 * 
	* @Title: deleteProjectType
	* @Description: 删除项目类型
	* @param id
	 */
	@Transactional
	public Result<Boolean> deleteProjectType(Long id){
		ProjectType projectType = projectTypeRepository.findById(id).orElse(null);
		if (projectType == null) {
			return Result.newFaild("指定项目类型不存在，id："+id);
		}
		// Any child blocks the delete, and the failure message lists the names of all children,
		// not just the first.
		List<ProjectType> children = projectTypeRepository.findChildren(id);
		if (children != null && children.size() != 0) {
			return Result.newFaild("指定项目类型存在关联子项目类型，请先删除子项目类型，children projectTypeName："
					+children.stream().map(child -> {return child.getName();}).collect(Collectors.toList()));
		}
		projectTypeRepository.delete(projectType);
		return Result.newSuccess(true);
	}
	
	@Transactional
	public Result<Boolean> deleteProjectTypeBatch(List<Long> ids){
		// Every id is checked for existence and children before deleteAll runs, so one failing id
		// leaves every type in place. The check for each id is made against stored data, so a
		// batch holding both a parent and its child still fails on the parent.
		List<ProjectType> projectTypeList = new ArrayList<>();
		for (Long id : ids) {
			ProjectType projectType = projectTypeRepository.findById(id).orElse(null);
			if (projectType == null) {
				return Result.newFaild("指定项目类型不存在，id："+id);
			}
			List<ProjectType> children = projectTypeRepository.findChildren(id);
			if (children != null && children.size() != 0) {
				return Result.newFaild("指定项目类型存在关联子项目类型，请先删除子项目类型，children projectTypeName："
						+children.stream().map(child -> {return child.getName();}).collect(Collectors.toList()));
			}
			projectTypeList.add(projectType);
		}
		projectTypeRepository.deleteAll(projectTypeList);
		return Result.newSuccess(true);
	}
	
	/**
	 * 
	* @Title: updateProjectType
	* @Description: 修改项目类型
	* @param projectTypeDto
	 */
	@Transactional
	public Result<ProjectTypeDto> updateProjectType(ProjectTypeDto projectTypeDto){
		Long id = projectTypeDto.getId();
		ProjectType projectType = projectTypeRepository.findById(id).orElse(null);
		if (projectType == null) {
			return Result.newFaild("指定项目类型不存在，id："+id);
		}
		
		String name = projectTypeDto.getName();
		ProjectType projectTypeByName = null;
		// A root is checked by name across all types, but a child only among types under the same
		// parent. Renaming a child to "B" fails only if a sibling is already called "B"; the same
		// name under another parent is allowed.
		if (projectType.getParent() == null) {
			projectTypeByName = projectTypeRepository.findByName(name);
			if (projectTypeByName != null && !projectTypeByName.getId().equals(projectTypeDto.getId())) {
				// A root has no parent, so the message prints null as the parent name.
				return Result.newFaild("指定项目类型已存在，name："+name+", parentName: "+null);
			}
		} else {
			projectTypeByName = projectTypeRepository.findByNameAndParentId(name, projectType.getParent().getId());
			if (projectTypeByName != null && !projectTypeByName.getId().equals(projectTypeDto.getId())) {
				return Result.newFaild("指定项目类型已存在，name："+name+", parentName: "+projectTypeByName.getParent().getName());
			}
		}
		
		// Only the name changes; the parent link is left as it is.
		projectType.setName(name);
		projectTypeRepository.save(projectType);
		// The type is read again by id after saving and mapped with modelMap, so the result shows
		// the stored state.
		return Result.newSuccess(CrmUtils.modelMap(projectTypeRepository.findById(id).orElse(null), ProjectTypeDto::new));
	}
	
	/**
	 * 
	* @Title: getById
	* @Description: 通过id查询项目类型
	* @param id
	 */
	public Result<ProjectTypeDto> getById(Long id){
		ProjectType projectType = projectTypeRepository.findById(id).orElse(null);
		if (projectType == null) {
			return Result.newFaild("指定项目类型不存在，id："+id);
		}
		return Result.newSuccess(CrmUtils.modelMap(projectType, ProjectTypeDto::new));
	}
	
	/**
	 * 
	* @Title: findList
	* @Description: 查询所有项目类型
	 */
	public Result<List<ProjectTypeDto>> findList(){
		List<ProjectType> projectTypeList = projectTypeRepository.findAll();
		List<ProjectTypeDto> projectTypeDtoList = projectTypeList.stream().map(projectType -> {
			return CrmUtils.modelMap(projectType, ProjectTypeDto::new);
		}).collect(Collectors.toList());
		return Result.newSuccess(projectTypeDtoList);
	}
	
	/**
	 * 
	* @Title: getLikeName
	* @Description: 模糊查询项目类型
	* @param name
	* @param page
	* @param rows
	 */
	public Result<Page<ProjectTypeDto>> getLikeName(String name, Integer page, Integer rows){
		// page counts from 1: page 1 with rows 10 becomes PageRequest index 0, size 10.
		// PageRequest rejects an index below 0 or a size below 1, and a null page or rows throws
		// when unboxed.
		Page<ProjectType> projectTypePage = projectTypeRepository.getLikeName(name, PageRequest.of(page-1, rows));
		Page<ProjectTypeDto> projectTypeDtoPage = projectTypePage.map(projectType -> {
			return CrmUtils.modelMap(projectType, ProjectTypeDto::new);
		});
		return Result.newSuccess(projectTypeDtoPage);
	}
	
	/**
	 * 
	* @Title: getAllRoot
	* @Description: 查询所有根目录项目类型
	 */
	public Result<List<ProjectTypeDto>> getAllRoot(){
		// findAllRoot supplies the top-level types; each is mapped the same way as in findList.
		List<ProjectType> projectTypeList = projectTypeRepository.findAllRoot();
		List<ProjectTypeDto> projectTypeDtoList = projectTypeList.stream().map(projectType -> {
			return CrmUtils.modelMap(projectType, ProjectTypeDto::new);
		}).collect(Collectors.toList());
		return Result.newSuccess(projectTypeDtoList);
	}
	
	/**
	 * 
	* @Title: getChildren
	* @Description: 查询指定节点子项目类型
	* @param parentId
	 */
	public Result<List<ProjectTypeDto>> getChildren(Long parentId){
		// Returns the types that findChildren gives for parentId, the same query that blocks
		// deletes, so a non-empty list here means deleting that parent will fail.
		List<ProjectType> projectTypeList = projectTypeRepository.findChildren(parentId);
		List<ProjectTypeDto> projectTypeDtoList = projectTypeList.stream().map(projectType -> {
			return CrmUtils.modelMap(projectType, ProjectTypeDto::new);
		}).collect(Collectors.toList());
		return Result.newSuccess(projectTypeDtoList);
	}

}
