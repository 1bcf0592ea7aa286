/*
 * Contract for storing listener definitions: create, delete, update, list all, and a paged query
 * driven by a filter DTO.
 */
package com.valdanix.platform.mns.service;

import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.dto.ListenerQueryFilterDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ListenerService {
	ListenerDto create(ListenerDto listenerDto);

	void delete(Long listenerId);

	ListenerDto update(ListenerDto listenerDto);

	List<ListenerDto> findAll();

	Page<ListenerDto> query(ListenerQueryFilterDto filterDto);
}
