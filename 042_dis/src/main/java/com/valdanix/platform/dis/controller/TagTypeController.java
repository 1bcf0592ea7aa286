/*
 * Serves query, save, update, delete and code-uniqueness endpoints for tag types backed by
 * ITagTypeService, in the same request-to-filter-to-service shape as the factor type controller.
 * Queries filter only on code and name, and save and update take a JSON TagTypeDto. Batch deletion
 * parses a comma-separated id string, asks IDisCommonService for each id whether it may be
 * removed, deletes just the allowed ones and reports how many were deleted and how many kept. Each
 * endpoint catches any exception and answers with RestResultDto.newFalid carrying a fixed message
 * and the exception's message.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.TagTypeFilterDto;
import com.valdanix.platform.dis.service.IDisCommonService;
import com.valdanix.platform.dis.service.ITagTypeService;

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
@RequestMapping("/vortex/platform/dis/tagType")
public class TagTypeController {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ITagTypeService tagTypeService;
	@Autowired
	private IDisCommonService disCommonService;
	
	/**
	 * 分页查询标签类型
	 *
	 * @param code       编码
	 * @param name       名称
	 * @param page       当前页
	 * @param rows       每页结果数
	 * @return 标签类型
	 */
	@RequestMapping(value = "findPage", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findPage(String code, String name, Integer page, Integer rows) {
		try {
			// Only code and name are filtered, both into _LIKE-named fields; page and rows are
			// passed through as given, including null.
			TagTypeFilterDto filter = new TagTypeFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			return RestResultDto.newSuccess(tagTypeService.findPage(filter, page, rows));
		} catch (Exception e) {
			String error_msg = "查询标签类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 查询标签类型
	 *
	 * @param code       编码
	 * @param name       名称
	 * @return 标签类型
	 */
	@RequestMapping(value = "findList", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name) {
		try {
			TagTypeFilterDto filter = new TagTypeFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			return RestResultDto.newSuccess(tagTypeService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询标签类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 新增标签类型
	 * 
	 * @prarm:
	 */
	@PostMapping("save")
	public RestResultDto<?> save(@RequestBody TagTypeDto dto) {
		try {
			return RestResultDto.newSuccess(tagTypeService.save(dto));
		} catch (Exception e) {
			String error_msg = "新增标签类型失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 更新标签类型
	 * 
	 * @prarm:
	 */
	@PostMapping("update")
	public RestResultDto<?> update(@RequestBody TagTypeDto dto) {
		try {
			// Nothing from the service call is used here, so a fixed true is the payload once the
			// call completes without throwing.
			tagTypeService.update(dto);
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新标签类型失败";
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
			return RestResultDto.newSuccess(tagTypeService.findOne(id));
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
			// A body like "7,,8" yields [7, 8] because empty pieces are skipped. A non-numeric or
			// space-padded piece makes Long.valueOf throw, and the whole request fails before any
			// deletion.
			String[] id_arr = ids.split(",");
			for (String id : id_arr) {
				if (!StringUtils.isEmpty(id)) {
					_ids.add(Long.valueOf(id));
				}
			}
			List<Long> deleteList = Lists.newArrayList();
			List<Long> remainList = Lists.newArrayList();
			splitForDeletes(_ids, deleteList, remainList);
			// Only ids approved by splitForDeletes reach the service, and refused ids are counted
			// in the message; for example, approving 4 of 5 ids reports 4 deleted and 1 kept.
			tagTypeService.deleteByIds(deleteList);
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
			// The service result is negated, so true tells the caller the code is free and false
			// that it already exists.
			return RestResultDto.newSuccess(!tagTypeService.isExist(code, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * Checks each id in order with canTagTypeBeDeleted and appends it to deleteList or remainList,
	 * never both. A repeated id is checked and appended again.
	 */
	private void splitForDeletes(List<Long> ids, List<Long> deleteList, List<Long> remainList) {
		// Null or empty input returns at once; deletes then passes an empty list to deleteByIds
		// and reports 0 deleted and 0 kept.
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		boolean isAllowDel = false;
		for (Long id : ids) {
			isAllowDel = disCommonService.canTagTypeBeDeleted(id);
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
