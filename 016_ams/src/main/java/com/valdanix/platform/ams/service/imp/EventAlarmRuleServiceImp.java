/*
 * Persists event alarm rules through a Spring Data repository and converts between the rule DTO
 * and the stored model in both directions. Every write goes through dtoToModel and every read
 * through modelToDto, so those two private mappers are where field names are translated (eventType
 * to eventTypeValue, timeUnit to timeUnitValue). The methods do no parameter checking of their
 * own. The paged query expects a 1-based page number and a positive page size from its caller.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.platform.ams.dao.EventAlarmRuleRepository;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.model.EventAlarmRuleModel;
import com.valdanix.platform.ams.service.IEventAlarmRuleService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class EventAlarmRuleServiceImp implements IEventAlarmRuleService {
	@Autowired
	private EventAlarmRuleRepository eventAlarmRuleRepository;

	/**
	 * The id is read from the same model instance passed to save, not from save's return value. A
	 * DTO without an id leaves the model's id unset, so the repository treats the model as new.
	 */
	@Override
	public Long addEventAlarmRule(EventAlarmRuleDto eventAlarmRuleDto) {
		EventAlarmRuleModel eventAlarmRuleModel = dtoToModel(eventAlarmRuleDto);
		eventAlarmRuleRepository.save(eventAlarmRuleModel);
		return eventAlarmRuleModel.getId();
	}

	/**
	 * Always reports true and does not check that the rule exists, so a caller that needs a
	 * not-found answer looks the rule up first.
	 */
	@Override
	public Boolean deleteEventAlarmRule(Long id) {
		eventAlarmRuleRepository.deleteById(id);
		return true;
	}

	/**
	 * Saves a model rebuilt from the whole DTO, so every mapped field takes the DTO's value, nulls
	 * included. The DTO's id decides which stored row is targeted.
	 */
	@Override
	public Boolean modifyEventAlarmRule(EventAlarmRuleDto eventAlarmRuleDto) {
		eventAlarmRuleRepository.save(dtoToModel(eventAlarmRuleDto));
		return true;
	}

	@Override
	public EventAlarmRuleDto findEventAlarmRule(Long id) {
		// A missing id becomes null through orElse, and modelToDto passes null straight through,
		// so the caller gets null rather than an exception.
		EventAlarmRuleDto eventAlarmRuleDto = modelToDto(eventAlarmRuleRepository.findById(id).orElse(null));
		return eventAlarmRuleDto;
	}

	/**
	 * Combines an optional exact match on code with a match on tenantId that is always applied,
	 * and returns one page plus the total count over all pages.
	 */
	@Override
	public EventAlarmRulesDto findEventAlarmRulePage(String code, String tenantId, Integer pageNum, Integer pageSize) {
		// PageRequest is zero-based while pageNum is one-based. For example, pageNum 2 and
		// pageSize 10 become PageRequest.of(1, 10), which covers the rows at index 10 to 19 of the
		// filtered result.
		Page<EventAlarmRuleModel> data = eventAlarmRuleRepository.findAll((root, query, cb) -> {
			List<Predicate> predicateList = new ArrayList<>();
			// code
			if (!StringUtils.isEmpty(code)) {
				predicateList.add(cb.equal(root.get("code").as(String.class), code));
			}
			// tenantId
			predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
			Predicate[] predicateArray = new Predicate[predicateList.size()];
			return cb.and(predicateList.toArray(predicateArray));
		}, PageRequest.of(pageNum - 1, pageSize));
		List<EventAlarmRuleDto> eventAlarmRuleDtoList = new ArrayList<>();
		for (EventAlarmRuleModel eventAlarmRuleModel : data.getContent()) {
			eventAlarmRuleDtoList.add(modelToDto(eventAlarmRuleModel));
		}
		EventAlarmRulesDto eventAlarmRulesDto = new EventAlarmRulesDto();
		// getTotalElements counts matches across all pages. With 23 matching rules and pageSize
		// 10, the count is 23, while page 3 holds only 3 rules.
		eventAlarmRulesDto.setCount(data.getTotalElements());
		eventAlarmRulesDto.setEventAlarmRules(eventAlarmRuleDtoList);
		return eventAlarmRulesDto;
	}

	@Override
	public List<EventAlarmRuleDto> findEventAlarmRuleByResource(Long resourceId) {
		List<EventAlarmRuleModel> eventAlarmRuleModelList = eventAlarmRuleRepository
				.findAll((root, query, cb) -> cb.equal(root.get("resourceId").as(Long.class), resourceId));
		List<EventAlarmRuleDto> eventAlarmRuleDtoList = new ArrayList<>();
		for (EventAlarmRuleModel eventAlarmRuleModel : eventAlarmRuleModelList) {
			eventAlarmRuleDtoList.add(modelToDto(eventAlarmRuleModel));
		}
		return eventAlarmRuleDtoList;
	}

	/**
	 * Null in gives null out. Only the id is copied conditionally; every other field is copied as
	 * it is, null or not.
	 */
	private EventAlarmRuleModel dtoToModel(EventAlarmRuleDto eventAlarmRuleDto) {
		if (eventAlarmRuleDto == null) {
			return null;
		}
		EventAlarmRuleModel eventAlarmRuleModel = new EventAlarmRuleModel();

		Long id = eventAlarmRuleDto.getId();
		if (null != id) {
			eventAlarmRuleModel.setId(id);
		}
		eventAlarmRuleModel.setEventTypeValue(eventAlarmRuleDto.getEventType());
		eventAlarmRuleModel.setEventTypeName(eventAlarmRuleDto.getEventTypeName());
		eventAlarmRuleModel.setTimeCycle(eventAlarmRuleDto.getTimeCycle());
		eventAlarmRuleModel.setTimeUnitValue(eventAlarmRuleDto.getTimeUnit());
		eventAlarmRuleModel.setTimeUnitName(eventAlarmRuleDto.getTimeUnitName());
		eventAlarmRuleModel.setCode(eventAlarmRuleDto.getCode());
		eventAlarmRuleModel.setTenantId(eventAlarmRuleDto.getTenantId());
		eventAlarmRuleModel.setResourceId(eventAlarmRuleDto.getResourceId());

		return eventAlarmRuleModel;
	}

	/**
	 * Reverses dtoToModel over the same nine fields, so a field added to one mapper must also be
	 * added to the other or it is lost on a round trip.
	 */
	private EventAlarmRuleDto modelToDto(EventAlarmRuleModel eventAlarmRuleModel) {
		if (eventAlarmRuleModel == null) {
			return null;
		}
		EventAlarmRuleDto eventAlarmRuleDto = new EventAlarmRuleDto();
		eventAlarmRuleDto.setId(eventAlarmRuleModel.getId());
		eventAlarmRuleDto.setEventType(eventAlarmRuleModel.getEventTypeValue());
		eventAlarmRuleDto.setEventTypeName(eventAlarmRuleModel.getEventTypeName());
		eventAlarmRuleDto.setTimeCycle(eventAlarmRuleModel.getTimeCycle());
		eventAlarmRuleDto.setTimeUnit(eventAlarmRuleModel.getTimeUnitValue());
		eventAlarmRuleDto.setTimeUnitName(eventAlarmRuleModel.getTimeUnitName());
		eventAlarmRuleDto.setCode(eventAlarmRuleModel.getCode());
		eventAlarmRuleDto.setTenantId(eventAlarmRuleModel.getTenantId());
		eventAlarmRuleDto.setResourceId(eventAlarmRuleModel.getResourceId());
		return eventAlarmRuleDto;
	}
}
