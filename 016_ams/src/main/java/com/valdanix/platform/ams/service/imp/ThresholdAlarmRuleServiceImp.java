/*
 * Stores and reads threshold alarm rules through ThresholdAlarmRuleRepository, converting
 * ThresholdAlarmRuleDto to ThresholdAlarmRuleModel on the way in and back on the way out. The two
 * private mappers copy the same set of fields one for one and return null on null input, so a
 * missing record surfaces to callers as null. The queries are JPA criteria specifications. The
 * paged query always filters by tenant and adds a code filter when one is given, and the resource
 * query filters by resourceId without paging.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.platform.ams.dao.ThresholdAlarmRuleRepository;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.model.ThresholdAlarmRuleModel;
import com.valdanix.platform.ams.service.IThresholdAlarmRuleService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 阈值报警规则表核心服务
 */
@Service
public class ThresholdAlarmRuleServiceImp implements IThresholdAlarmRuleService {

	@Autowired
	private ThresholdAlarmRuleRepository thresholdAlarmRuleRepository;
	
	@Override
	public Long addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRuleDto) {
		
		ThresholdAlarmRuleModel thresholdAlarmRuleModel = dtoToModel(thresholdAlarmRuleDto);
		
		// The id is read from the model instance passed to save, not from save's return value, so
		// the caller gets whatever id that instance holds afterwards.
		thresholdAlarmRuleRepository.save(thresholdAlarmRuleModel);
	
		return thresholdAlarmRuleModel.getId();
	}

	@Override
	public Boolean deleteThresholdAlarmRule(Long id) {
		
		thresholdAlarmRuleRepository.deleteById(id);
		
		// The method returns true without checking the outcome of deleteById;
		// ManageThresholdAlarmRuleImp checks that the rule exists before calling it.
		return true;
	}

	@Override
	public Boolean modifyThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRuleDto) {
		
		// The DTO's id is carried into the model by dtoToModel, so a DTO loaded from the store is
		// saved back over its own record.
		thresholdAlarmRuleRepository.save(dtoToModel(thresholdAlarmRuleDto));
		
		return true;
	}

	@Override
	public ThresholdAlarmRuleDto findThresholdAlarmRule(Long id) {
		
		// An unknown id becomes null through orElse(null), and modelToDto passes that null through
		// unchanged.
		return modelToDto(thresholdAlarmRuleRepository.findById(id).orElse(null));
	}

	@Override
	public ThresholdAlarmRulesDto findThresholdAlarmRulePage(String code, String tenantId, Integer pageNum,
			Integer pageSize) {
		
		// The page request is zero-based, so pageNum 1 from the caller becomes page 0 here. The
		// predicates built below are combined with AND.
		Page<ThresholdAlarmRuleModel> data = thresholdAlarmRuleRepository.findAll((root , query , cb) -> {
			List<Predicate> predicateList = new ArrayList<Predicate>();
			// A null or empty code adds no filter, so rules with any code match for the tenant.
			if (!StringUtils.isEmpty(code)) {
				predicateList.add(cb.equal(root.get("code").as(String.class), code));
			}
			predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
			// The array is sized to the list so that toArray fills it in place and cb.and receives
			// every predicate.
			Predicate[] predicateArray = new  Predicate[predicateList.size()];

			return cb.and(predicateList.toArray(predicateArray));
			
		}, PageRequest.of(pageNum - 1, pageSize));
		
		List<ThresholdAlarmRuleDto> thresholdAlarmRuleDtoList = new ArrayList<ThresholdAlarmRuleDto>();
		
		for (ThresholdAlarmRuleModel thresholdAlarmRuleModel : data.getContent()) {
			thresholdAlarmRuleDtoList.add(modelToDto(thresholdAlarmRuleModel));
		}
		
		ThresholdAlarmRulesDto thresholdAlarmRulesDto = new ThresholdAlarmRulesDto();
		// The count is the total number of matches across all pages, not the size of this page.
		// For example, 25 matches with pageSize 10 and pageNum 3 give 5 DTOs and a count of 25.
		thresholdAlarmRulesDto.setCount(data.getTotalElements());
		thresholdAlarmRulesDto.setThresholdAlarmRules(thresholdAlarmRuleDtoList);
		
		return thresholdAlarmRulesDto;
	}

	@Override
	public List<ThresholdAlarmRuleDto> findThresholdAlarmRuleByResource(Long resourceId) {
		
		// Every rule attached to the resource is loaded in one unpaged query; an unknown
		// resourceId gives an empty list, not null.
		List<ThresholdAlarmRuleModel> thresholdAlarmRuleModelList = thresholdAlarmRuleRepository.findAll((root , query , cb) -> cb.equal(root.get("resourceId").as(Long.class), resourceId));
		
		List<ThresholdAlarmRuleDto> thresholdAlarmRuleDtoList = new ArrayList<ThresholdAlarmRuleDto>();
		
		for (ThresholdAlarmRuleModel thresholdAlarmRuleModel : thresholdAlarmRuleModelList) {
			thresholdAlarmRuleDtoList.add(modelToDto(thresholdAlarmRuleModel));
		}
		
		return thresholdAlarmRuleDtoList;
	}

	/**
	 * Builds a fresh model from the DTO, copying each persisted field. A null DTO gives null.
	 */
	private ThresholdAlarmRuleModel dtoToModel(ThresholdAlarmRuleDto thresholdAlarmRuleDto) {
		
		if (thresholdAlarmRuleDto == null) {
			return null;
		}
		
		ThresholdAlarmRuleModel thresholdAlarmRuleModel = new ThresholdAlarmRuleModel();
		
		Long id = thresholdAlarmRuleDto.getId();
		// The id is copied only when the DTO has one, so a new rule keeps the model's default id.
		if (id != null) {
			thresholdAlarmRuleModel.setId(id);
		}
		
		thresholdAlarmRuleModel.setFactorCode(thresholdAlarmRuleDto.getFactorCode());
		// The DTO's valueType, comparisionSymbol, windowType and timeUnit map to the model's
		// fields with a Value suffix. Their names are copied alongside.
		thresholdAlarmRuleModel.setValueTypeValue(thresholdAlarmRuleDto.getValueType());
		thresholdAlarmRuleModel.setValueTypeName(thresholdAlarmRuleDto.getValueTypeName());
		thresholdAlarmRuleModel.setComparisionSymbolValue(thresholdAlarmRuleDto.getComparisionSymbol());
		thresholdAlarmRuleModel.setComparisionSymbolName(thresholdAlarmRuleDto.getComparisionSymbolName());
		thresholdAlarmRuleModel.setWindowTypeValue(thresholdAlarmRuleDto.getWindowType());
		thresholdAlarmRuleModel.setWindowTypeName(thresholdAlarmRuleDto.getWindowTypeName());
		thresholdAlarmRuleModel.setTimeCycle(thresholdAlarmRuleDto.getTimeCycle());
		thresholdAlarmRuleModel.setTimeUnitValue(thresholdAlarmRuleDto.getTimeUnit());
		thresholdAlarmRuleModel.setTimeUnitName(thresholdAlarmRuleDto.getTimeUnitName());
		thresholdAlarmRuleModel.setThreshold(thresholdAlarmRuleDto.getThreshold());
		thresholdAlarmRuleModel.setCode(thresholdAlarmRuleDto.getCode());
		thresholdAlarmRuleModel.setTenantId(thresholdAlarmRuleDto.getTenantId());
		thresholdAlarmRuleModel.setResourceId(thresholdAlarmRuleDto.getResourceId());
		
		return thresholdAlarmRuleModel;
	}
	
	/**
	 * Mirrors dtoToModel field for field in the other direction, and returns null for a null
	 * model, which is how findThresholdAlarmRule reports a missing rule.
	 */
	private ThresholdAlarmRuleDto modelToDto(ThresholdAlarmRuleModel thresholdAlarmRuleModel) {
		
		if (thresholdAlarmRuleModel == null) {
			return null;
		}
		
		ThresholdAlarmRuleDto thresholdAlarmRuleDto = new ThresholdAlarmRuleDto();
		
		thresholdAlarmRuleDto.setId(thresholdAlarmRuleModel.getId());
		thresholdAlarmRuleDto.setFactorCode(thresholdAlarmRuleModel.getFactorCode());
		thresholdAlarmRuleDto.setValueType(thresholdAlarmRuleModel.getValueTypeValue());
		thresholdAlarmRuleDto.setValueTypeName(thresholdAlarmRuleModel.getValueTypeName());
		thresholdAlarmRuleDto.setComparisionSymbol(thresholdAlarmRuleModel.getComparisionSymbolValue());
		thresholdAlarmRuleDto.setComparisionSymbolName(thresholdAlarmRuleModel.getComparisionSymbolName());
		thresholdAlarmRuleDto.setWindowType(thresholdAlarmRuleModel.getWindowTypeValue());
		thresholdAlarmRuleDto.setWindowTypeName(thresholdAlarmRuleModel.getWindowTypeName());
		thresholdAlarmRuleDto.setTimeCycle(thresholdAlarmRuleModel.getTimeCycle());
		thresholdAlarmRuleDto.setTimeUnit(thresholdAlarmRuleModel.getTimeUnitValue());
		thresholdAlarmRuleDto.setTimeUnitName(thresholdAlarmRuleModel.getTimeUnitName());
		thresholdAlarmRuleDto.setThreshold(thresholdAlarmRuleModel.getThreshold());
		thresholdAlarmRuleDto.setCode(thresholdAlarmRuleModel.getCode());
		thresholdAlarmRuleDto.setTenantId(thresholdAlarmRuleModel.getTenantId());
		thresholdAlarmRuleDto.setResourceId(thresholdAlarmRuleModel.getResourceId());
		
		return thresholdAlarmRuleDto;
	}
}
