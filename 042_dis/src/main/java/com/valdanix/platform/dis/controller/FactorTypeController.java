/*
 * Serves query, save, update, delete and validation endpoints for factor types through
 * IFactorTypeService, and consults IDisCommonService only during batch deletion. Query endpoints
 * copy request parameters into a FactorTypeFilterDto, and save and update take a JSON body.
 * isExist and isChangeUnitAllowed forward their arguments for a yes/no answer. deletes parses the
 * id list, uses splitForDeletes to separate ids the common service allows to delete from ids it
 * refuses, deletes only the first group and reports both counts. Every endpoint traps exceptions
 * and returns RestResultDto.newFalid holding a fixed message and the exception's message.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.FactorTypeFilterDto;
import com.valdanix.platform.dis.service.IDisCommonService;
import com.valdanix.platform.dis.service.IFactorTypeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/factorType")
public class FactorTypeController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IFactorTypeService factorTypeService;
	/**
	 * Used only by splitForDeletes to decide, id by id, whether a factor type may be removed.
	 */
	@Autowired
	private IDisCommonService disCommonService;
	
	/**
	 * 分页查询指标类型
	 *
	 * @param code           编码
	 * @param name           名称
	 * @param summaryMode_EQ 汇总类型
	 * @param valueType_EQ   指标值类型
	 * @param page           当前页
	 * @param rows           每页结果数
	 * @return 指标类型
	 */
	@RequestMapping(value = "findPage", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findPage(String code, String name, String tenantId, String summaryMode_EQ, String valueType_EQ, String dataType, Integer page, Integer rows) {
		try {
			// summaryMode_EQ and valueType_EQ land in _EQ-named fields, while code, name and
			// dataType land in _LIKE-named fields. findList builds the same filter without page
			// and rows.
			FactorTypeFilterDto filter = new FactorTypeFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setSummaryMode_EQ(summaryMode_EQ);
			filter.setValueType_EQ(valueType_EQ);
			filter.setTenantId_EQ(tenantId);
			filter.setDataType_LIKE(dataType);
			return RestResultDto.newSuccess(factorTypeService.findPage(filter, page, rows));
		} catch (Exception e) {
			String error_msg = "查询指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 查询指标类型
	 *
	 * @param code           编码
	 * @param name           名称
	 * @param summaryMode_EQ 汇总类型
	 * @param valueType_EQ   指标值类型
	 * @return 指标类型
	 */
	@RequestMapping(value = "findList", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name, String tenantId, String summaryMode_EQ, String valueType_EQ, String dataType) {
		try {
			FactorTypeFilterDto filter = new FactorTypeFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setSummaryMode_EQ(summaryMode_EQ);
			filter.setValueType_EQ(valueType_EQ);
			filter.setTenantId_EQ(tenantId);
			filter.setDataType_LIKE(dataType);
			return RestResultDto.newSuccess(factorTypeService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 新增指标类型
	 * 
	 * @prarm:
	 */
	@PostMapping("save")
	public RestResultDto<?> save(@RequestBody FactorTypeDto dto) {
		try {
			return RestResultDto.newSuccess(factorTypeService.save(dto));
		} catch (Exception e) {
			String error_msg = "新增指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 更新指标类型
	 * 
	 * @prarm:
	 */
	@PostMapping("update")
	public RestResultDto<?> update(@RequestBody FactorTypeDto dto) {
		try {
			factorTypeService.update(dto);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新指标类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 根据id查询
	 * 
	 * @prarm:
	 */
	@GetMapping("findById")
	public RestResultDto<?> findById(Long id) {
		try {
			return RestResultDto.newSuccess(factorTypeService.findOne(id));
		} catch (Exception e) {
			String error_msg = "根据id查询失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 批量删除
	 * 
	 * @param ids
	 * @return
	 */
	@PostMapping("deletes")
	public RestResultDto<?> deletes(@RequestBody String ids) {
		try {
			List<Long> _ids = Lists.newArrayList();
			// Parsing fails on any piece Long.valueOf rejects, for example "a" or " 2", which
			// aborts the request before any check or delete runs. Empty pieces from input like
			// "4,,5," are skipped.
			String[] id_arr = ids.split(",");
			for (String id : id_arr) {
				if (!StringUtils.isEmpty(id)) {
					_ids.add(Long.valueOf(id));
				}
			}
			List<Long> deleteList = Lists.newArrayList();
			List<Long> remainList = Lists.newArrayList();
			// Both lists start empty and are filled by splitForDeletes; deleteByIds then receives
			// only the allowed ids, possibly an empty list.
			splitForDeletes(_ids, deleteList, remainList);
			factorTypeService.deleteByIds(deleteList);
			// Example: for ids 1, 2 and 3 where only 2 is refused, deleteList is [1, 3] and
			// remainList is [2], so the message reports 2 deleted and 1 kept. The flag is true
			// even when nothing was deleted.
			return RestResultDto.newSuccess(true,"成功：删除"+deleteList.size()+"条，"+remainList.size()+"条记录因存在子记录不允许删除");
		} catch (Exception e) {
			String error_msg = "删除失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 编码唯一性验证
	 * 
	 * @param code   编码
	 * @param id     当前记录id 创建请求的id为null 更新请求传入当前id
	 * @return
	 */
	@GetMapping("isExist")
	public RestResultDto<?> isExist(String code, Long id) {
		try {
			// The service answer is negated, so a true payload means the code is still available
			// and false means it is already in use.
			return RestResultDto.newSuccess(!factorTypeService.isExist(code, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	/**
	 * 是否允许修改单位
	 * @param unitId
	 * @param id
	 * @return
	 */
	@GetMapping("isChangeUnitAllowed")
	public RestResultDto<?> isChangeUnitAllowed(Long unitId, Long id) {
		try {
			// Unlike isExist, the service answer is returned without negation.
			return RestResultDto.newSuccess(factorTypeService.isChangeUnitAllowed(unitId, id));
		} catch (Exception e) {
			String error_msg = "验证单位是否可以修改失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}
	
	/**
	 * Partitions ids in input order by calling canFactorTypeBeDeleted once per id and appending
	 * each id to exactly one of the two caller-supplied lists. A duplicate id is checked and
	 * appended once per occurrence.
	 */
	private void splitForDeletes(List<Long> ids, List<Long> deleteList, List<Long> remainList) {
		// A null or empty list returns early, leaving both output lists empty as deletes created
		// them.
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		boolean isAllowDel = false;
		for (Long id : ids) {
			isAllowDel = disCommonService.canFactorTypeBeDeleted(id);
			// 删除的记录
			if (isAllowDel) { 
				deleteList.add(id);
				continue;
			}
			// 保留的记录
			remainList.add(id); 
		}
	}
}
