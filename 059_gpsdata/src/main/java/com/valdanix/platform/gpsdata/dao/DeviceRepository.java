/*
 * Spring Data repository for DeviceInfo keyed by String; the method names alone define the
 * queries, so renaming a method changes its query.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.model.DeviceInfo;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

/**
 * 设备状态dao
 *
 */
@Repository
public interface DeviceRepository extends PagingAndSortingRepository<DeviceInfo, String> {

	DeviceInfo findOneByGuid(String guid);
	
	/**
	 * Strict less-than on checkTimes; the Pageable caps how many records come back and which
	 * slice.
	 */
	List<DeviceInfo> findAllByCheckTimesLessThan(int checkTimes, Pageable page);
	
}
