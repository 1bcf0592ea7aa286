/*
 * Exposes HTTP endpoints for units: paged and unpaged search filtered by code, name and standard
 * flag, create, update, lookup by id, batch delete and a code uniqueness check. Each handler
 * delegates to IUnitService and wraps the result or the caught exception's message in a
 * RestResultDto. The batch delete passes every parsed id straight to the service without any
 * per-id check.
 */
package com.valdanix.platform.dis.controller;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.UnitFilterDto;
import com.valdanix.platform.dis.service.IUnitService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vortex/platform/dis/unit")
public class UnitController {
	/**
	 * Per-instance logger named after the runtime class, written to by each catch block.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private IUnitService unitService;

	/**
	 * 分页查询标准单位
	 * 
	 * @param code
	 * @param name
	 * @return
	 */
	@RequestMapping(value = "findPage", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findPage(String code, String name, Boolean isStandard, Integer page, Integer rows) {
		try {
			UnitFilterDto filter = new UnitFilterDto();
			// Code and name become LIKE criteria; an absent parameter arrives as null and is set
			// unchanged.
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			// The isStandard request parameter feeds the Standard_EQ criterion; null is passed
			// through as is.
			filter.setStandard_EQ(isStandard);
			// page and rows are forwarded unchanged, so an absent value reaches the service as
			// null.
			return RestResultDto.newSuccess(unitService.findPage(filter, page, rows));
		} catch (Exception e) {
			String error_msg = "查询标准单位失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

	/**
	 * 查询标准单位列表
	 * 
	 * @param code
	 * @param name
	 * @return
	 */
	@RequestMapping(value = "findList", method = { RequestMethod.POST, RequestMethod.GET })
	public RestResultDto<?> findList(String code, String name, Boolean isStandard) {
		try {
			UnitFilterDto filter = new UnitFilterDto();
			filter.setCode_LIKE(code);
			filter.setName_LIKE(name);
			filter.setStandard_EQ(isStandard);
			return RestResultDto.newSuccess(unitService.findList(filter));
		} catch (Exception e) {
			String error_msg = "查询标准单位失败";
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
	public RestResultDto<?> save(@RequestBody UnitDto dto) {
		try {
			// The payload is the service's save result.
			return RestResultDto.newSuccess(unitService.save(dto));
		} catch (Exception e) {
			String error_msg = "新增标准单位失败";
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
	public RestResultDto<?> update(@RequestBody UnitDto dto) {
		try {
			unitService.update(dto);
			// update's outcome is not inspected; success is the constant true.
			return RestResultDto.newSuccess(true);
		} catch (Exception e) {
			String error_msg = "更新标准单位失败";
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
			return RestResultDto.newSuccess(unitService.findOne(id));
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
			// The body is one raw comma-separated string, for example "4,,9".
			String[] id_arr = ids.split(",");
			for (String id : id_arr) {
				// Empty pieces are dropped, so "4,,9" gives [4, 9]; a non-numeric or space-padded
				// piece throws and nothing is deleted.
				if (!StringUtils.isEmpty(id)) {
					_ids.add(Long.valueOf(id));
				}
			}
			// Every parsed id goes to the service, including duplicates and an empty list when the
			// body had no ids.
			unitService.deleteByIds(_ids);
			// The success payload is true and reports no count of removed records.
			return RestResultDto.newSuccess(true);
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
	 * @param id
	 * @return
	 */
	@GetMapping("isExist")
	public RestResultDto<?> isExist(String code, Long id) {
		try {
			// The service reports whether the code exists, excluding the record with the given id;
			// the payload is inverted, so true means the code is available.
			return RestResultDto.newSuccess(!unitService.isExist(code, id));
		} catch (Exception e) {
			String error_msg = "验证编码唯一性失败";
			e.printStackTrace();
			logger.error(error_msg, e.getMessage());
			return RestResultDto.newFalid(error_msg, e.getMessage());
		}
	}

}
