/*
 * Exposes HTTP endpoints for tag values: paged and unpaged search, create, update, lookup by id,
 * batch delete, code and name uniqueness checks, and lookup by device code and tag type code. Each
 * handler builds its input, delegates to ITagValueService and wraps the outcome in a
 * RestResultDto. Any exception becomes a failure result carrying the exception message. Batch
 * delete first asks IDisCommonService about each id and deletes only those it allows, so ids of
 * values that still have child records stay in place.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.TagValueFilterDto;
import com.valdanix.platform.dis.service.IDisCommonService;
import com.valdanix.platform.dis.service.ITagValueService;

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
@RequestMapping("/vortex/platform/dis/tagValue")
public class TagValueController {
	/**
	 * One logger per instance, named after the runtime class; every catch block writes the fixed
	 * error text to it.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ITagValueService tagValueService;

	/**
	 * Used only by splitForDeletes to decide per id whether a tag value may be removed.
	 */
	@Autowired
	private IDisCommonService disCommonService;

	/**
	 * 分页查询标签值
	 * 
	 * @param code
	 * @param name
	 * @return
	 */
	@RequestMapping(value = "findPage", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findPage(String code, String name, Long tagTypeId, Integer page, Integer rows) {
		try {
			// Code and name go into LIKE criteria and the tag type into an equality criterion;
			// request parameters that are absent arrive as null and are set unchanged.
			TagValueFilterDto filter = new TagValueFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setTagTypeId_EQ(tagTypeId);
			// page and rows are forwarded as received, possibly null, so paging defaults are left
			// to the service.
			return RestResultDto.newSuccess(tagValueService.findPage(filter, page, rows));
		} catch (Exception e) {
			String error_msg = "查询标签值失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			// The caller gets the fixed message plus the exception's own message, not the stack
			// trace.
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 查询标签值列表
	 * 
	 * @param code
	 * @param name
	 * @return
	 */
	@RequestMapping(value = "findList", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name, Long tagTypeId) {
		try {
			TagValueFilterDto filter = new TagValueFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setTagTypeId_EQ(tagTypeId);
			return RestResultDto.newSuccess(tagValueService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询标签值失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 新增
	 * 
	 * @param dto
	 * @return
	 */
	@PostMapping("save")
	public RestResultDto<?> save(@RequestBody TagValueDto dto) {
		try {
			// The payload is whatever the service's save returns.
			return RestResultDto.newSuccess(tagValueService.save(dto));
		} catch (Exception e) {
			String error_msg = "新增标签值失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 更新
	 * 
	 * @param dto
	 * @return
	 */
	@PostMapping("update")
	public RestResultDto<?> update(@RequestBody TagValueDto dto) {
		try {
			tagValueService.update(dto);
			// The service's update returns nothing used here, so success is reported as the
			// constant true.
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新标签值失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 根据id查询
	 * 
	 */
	@GetMapping("findById")
	public RestResultDto<?> findById(Long id) {
		try {
			return RestResultDto.newSuccess(tagValueService.findOne(id));
		} catch (Exception e) {
			String error_msg = "根据id查询失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 删除
	 * 
	 * @param ids
	 * @return
	 */
	@PostMapping("deletes")
	public RestResultDto<?> deletes(@RequestBody String ids) {
		try {
			List<Long> _ids = Lists.newArrayList();
			// The body is read as one raw comma-separated string, for example "3,,5,".
			String[] id_arr = ids.split(",");
			for (String id : id_arr) {
				// Empty pieces from doubled or trailing commas are skipped, so "3,,5," yields [3,
				// 5]; a piece such as " 5" or "x" makes Long.valueOf throw, and the request fails
				// before anything is checked or deleted.
				if (!StringUtils.isEmpty(id)) {
					_ids.add(Long.valueOf(id));
				}
			}
			List<Long> deleteList = Lists.newArrayList();
			List<Long> remainList = Lists.newArrayList();
			// Both lists start empty and are filled in input order; a duplicated id is checked and
			// listed twice.
			splitForDeletes(_ids, deleteList, remainList);
			// Only ids that passed the child check are sent to the service; with none allowed this
			// is an empty list.
			tagValueService.deleteByIds(deleteList);
			// With ids 1,2,3 where only 2 has children, the message reports 2 deleted and 1 kept.
			return RestResultDto.newSuccess(true, "成功：删除" + deleteList.size() + "条，" + remainList.size() + "条记录因存在子记录不允许删除");
		} catch (Exception e) {
			String error_msg = "删除失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 验证编码是否重复
	 * 
	 * @param code
	 * @param tagTypeId
	 * @param id
	 * @return
	 */
	@GetMapping("isExistCode")
	public RestResultDto<?> isExistCode(String code, Long tagTypeId, Long id) {
		try {
			// The service answers whether the code exists, so the payload is inverted: true means
			// the code is free for this tag type, excluding the record with the given id.
			return RestResultDto.newSuccess(!tagValueService.isExistCode(code, tagTypeId, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 验证名称是否重复
	 * 
	 * @param name
	 * @param tagTypeId
	 * @param id
	 * @return
	 */
	@GetMapping("isExistName")
	public RestResultDto<?> isExistName(String name, Long tagTypeId, Long id) {
		try {
			// Inverted in the same way: true means the name is not yet used.
			return RestResultDto.newSuccess(!tagValueService.isExistName(name, tagTypeId, id));
		} catch (Exception e) {
			String error_msg = "验证名称唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 检查标签值记录是否是孤节点(无关联子节点)，分为可删除和保留两组
	 * 
	 * @param ids
	 */
	private void splitForDeletes(List<Long> ids, List<Long> deleteList, List<Long> remainList) {
		// For a null or empty list both output lists stay empty.
		if (CollectionUtils.isEmpty(ids)) {
			return;
		}
		boolean isAllowDel = false;
		for (Long id : ids) {
			// One service call per id; the flag is overwritten each pass and only the current
			// answer is used.
			isAllowDel = disCommonService.canTagValueBeDeleted(id);
			if (isAllowDel) {
				deleteList.add(id);
			} else {
				remainList.add(id);
			}
		}
	}

	/**
	 * 根据设备编码和标签类型获取对应的标签值
	 * 
	 * @param deviceCode
	 *            设备编码
	 * @param tagTypeCode
	 *            标签类型编码
	 * @return
	 */
	@GetMapping("listByDeviceCodeAndTypeCode")
	public RestResultDto<?> listByDeviceCodeAndTypeCode(String deviceCode, String tagTypeCode) {
		try {
			// Unlike the other handlers, success here also carries a fixed "查询成功" message.
			return RestResultDto.newSuccess(tagValueService.listByDeviceCodeAndTypeCode(deviceCode, tagTypeCode),
					"查询成功");
		} catch (Exception e) {
			String error_msg = "查询失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

}
