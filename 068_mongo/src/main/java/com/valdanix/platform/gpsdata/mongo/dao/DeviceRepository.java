/*
 * Spring Data paging repository for DeviceInfo documents with String ids. Spring Data derives both
 * queries from the method names: a lookup by guid, and a paged list filtered on checkTimes.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.mongo.model.DeviceInfo;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceRepository extends PagingAndSortingRepository<DeviceInfo, String> {

    DeviceInfo findOneByGuid(String guid);

    /**
     * Returns only devices whose checkTimes is strictly below the argument, so a checkTimes of 0
     * matches nothing that holds non-negative counts. The Pageable sets page size, offset and
     * sort.
     */
    List<DeviceInfo> findAllByCheckTimesLessThan(int checkTimes, Pageable pageable);

}
