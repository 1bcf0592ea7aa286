/*
 * Persists listener definitions through ListenerRepository and posts a Guava EventBus event after
 * each create, delete and update, carrying the stored state as a DTO. Deletion keeps the row: it
 * is saved again after initForDelete. findAll and query exclude rows whose status is DELETED.
 * Update and delete first load the row through checkEntityStatus, which rejects unknown ids and
 * already deleted rows.
 */
package com.valdanix.platform.mns.service.impl;

import com.google.common.eventbus.EventBus;
import com.valdanix.platform.mns.common.Status;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.dto.ListenerQueryFilterDto;
import com.valdanix.platform.mns.entity.Listener;
import com.valdanix.platform.mns.event.ListenerCreatedEvent;
import com.valdanix.platform.mns.event.ListenerDeletedEvent;
import com.valdanix.platform.mns.event.ListenerUpdatedEvent;
import com.valdanix.platform.mns.repository.ListenerRepository;
import com.valdanix.platform.mns.service.ListenerService;
import com.valdanix.platform.mns.util.ListenerModelMapper;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ListenerServiceImpl implements ListenerService {

	private ListenerRepository listenerRepository;

	private EventBus eventBus;

	@Autowired
	public ListenerServiceImpl(ListenerRepository listenerRepository, EventBus eventBus) {
		this.listenerRepository = listenerRepository;
		this.eventBus = eventBus;
	}


	@Override
	public ListenerDto create(ListenerDto dto) {
		Listener listener = ListenerModelMapper.dtoToEntity(dto);
		listener.initForCreate();
		// The name check covers every row, deleted ones included, so a deleted listener's name
		// cannot be reused; findOne also throws if more than one row matches.
		Listener name = listenerRepository.findOne((root, query, cb) -> cb.equal(root.get("name"), dto.getName())).orElse(null);
		if (name != null) {
			throw new IllegalArgumentException("Listener name duplicated");
		}
		Listener saved = listenerRepository.save(listener);
		ListenerDto savedDto = ListenerModelMapper.entityToDto(saved);
		// Posted only after save succeeds, with the DTO built from the entity that save returned.
		eventBus.post(new ListenerCreatedEvent(savedDto));
		return savedDto;
	}

	@Override
	public void delete(Long id) {
		if (id == null) {
			throw new IllegalArgumentException("Listener id should be provided for deleting");
		}

		Listener listener = checkEntityStatus(id);
		listener.initForDelete();
		listenerRepository.save(listener);
		ListenerDto dto = ListenerModelMapper.entityToDto(listener);
		eventBus.post(new ListenerDeletedEvent(dto));
	}

	/**
	 * Shared precondition for delete and update: it throws IllegalArgumentException for an unknown
	 * id and IllegalStateException for a deleted row, and otherwise returns the loaded entity.
	 */
	private Listener checkEntityStatus(Long id){
		Listener one = listenerRepository.findById(id).orElse(null);
		if (one == null) {
			throw new IllegalArgumentException("No such entity for id:" + id);
		}
		if(one.getStatus() == Status.DELETED){
			throw new IllegalStateException("Entity already deleted");
		}
		return one;
	}
	@Override
	public ListenerDto update(ListenerDto listenerDto) {
		Long id = listenerDto.getId();
		if (id == null) {
			throw new IllegalArgumentException("Listener id should be provided for updating");
		}
		Listener listener = checkEntityStatus(id);
		// The DTO is mapped to a fresh entity whose values are copied onto the loaded one, so what
		// copy transfers decides which fields an update can change.
		Listener update = ListenerModelMapper.dtoToEntity(listenerDto);
		ListenerModelMapper.copy(update, listener);
		listenerRepository.save(listener);
		ListenerDto dto = ListenerModelMapper.entityToDto(listener);
		eventBus.post(new ListenerUpdatedEvent(dto));
		return dto;
	}

	@Override
	public List<ListenerDto> findAll() {
		// Rows with a null status drop out as well, because SQL treats a comparison with null as
		// not true.
		List<Listener> listeners = listenerRepository.findAll((root, query, criteriaBuilder) -> criteriaBuilder.notEqual(root.get("status").as(Status.class), Status.DELETED));
		return ListenerModelMapper.batchEntityToDto(listeners);
	}

	@Override
	public Page<ListenerDto> query(ListenerQueryFilterDto filterDto) {
		// Callers send a 1-based index and PageRequest expects a 0-based one, so page 1 becomes 0;
		// an index below 1 or a page size below 1 makes PageRequest.of throw
		// IllegalArgumentException.
		int pageIndex = filterDto.getPageIndex() - 1;
		Pageable page = PageRequest.of(pageIndex, filterDto.getPageSize());
		BiFunction<Root<Listener>, CriteriaBuilder, Predicate[]> cbs = (root,cb) -> {
			List<Predicate> predicates = new LinkedList<>();
			if (filterDto.getId() != null) {
				predicates.add(cb.equal(root.get("id"), filterDto.getId()));
			}
			if (StringUtils.isNotEmpty(filterDto.getName())) {
				// The name matches as a substring, so ord matches order-alerts; a % or _ in the
				// input also acts as a wildcard.
				predicates.add(cb.like(root.get("name"), "%" + filterDto.getName() + "%"));
			}
			if (StringUtils.isNotEmpty(filterDto.getTenantId())) {
				predicates.add(cb.equal(root.get("tenantId"), filterDto.getTenantId()));
			}
			// Always added, so the predicate array is never empty and deleted rows never appear.
			predicates.add(cb.notEqual(root.get("status"), Status.DELETED));
			return predicates.toArray(new Predicate[0]);
		};

		// All predicates are combined with AND; the repository applies the page and counts the
		// total across matching rows.
		Page<Listener> all = listenerRepository.findAll((root, query, cb) -> cb.and(cbs.apply(root, cb)), page);

		return all.map(ListenerModelMapper::entityToDto);
	}
}
