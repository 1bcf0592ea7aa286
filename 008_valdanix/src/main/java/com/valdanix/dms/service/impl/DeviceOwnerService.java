/*
 * Manages owner-to-device bindings. Each change is written first to the database through
 * DeviceOwnerDao and then to Redis through DeviceOwnerRedisService, inside one transaction. Reads
 * (owners by device, paged bindings by owner, all records) go to the database only. Binding a list
 * goes through a lazily injected proxy of this service, so each device is bound in its own
 * transaction.
 */
package com.valdanix.dms.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.dms.dao.DeviceOwnerDao;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.DeviceOwnerRedisService;
import com.valdanix.dms.service.IDeviceOwnerService;
import com.valdanix.dto.QueryResult;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DeviceOwnerService implements IDeviceOwnerService {
	private static Logger LOGGER = LoggerFactory.getLogger(DeviceOwnerService.class);
	@Autowired
	private DeviceOwnerDao deviceOwnerDao;

	@Autowired
	private DeviceOwnerRedisService deviceOwnerRedisService;

	/**
	 * Lazy avoids a circular dependency on this bean at startup. Calls through this proxy apply
	 * the Transactional settings, which a plain call on this would bypass.
	 */
	@Lazy
	@Autowired
	private IDeviceOwnerService self;

	@Override
	@Transactional(rollbackFor = RuntimeException.class)
	public void bindDevice(String ownerId, String deviceId) {
		long startTime = System.currentTimeMillis();
		// 检测绑定过的不允许再次绑定
		DeviceOwner deviceOwner = deviceOwnerDao.getByDeviceIdAndOwnerId(deviceId, ownerId);
		// A pair that is already bound causes a RuntimeException, which rolls back the
		// transaction, so nothing is saved and Redis is not touched.
		if (deviceOwner != null) {
			String errMsg = "deviceId[%s] ownerId[%s]两者之前已绑定过!";
			errMsg = String.format(errMsg, deviceId, ownerId);
			LOGGER.warn(errMsg);
			throw new RuntimeException(errMsg);
		}

		deviceOwner = new DeviceOwner();
		deviceOwner.setOwnerId(ownerId);
		deviceOwner.setDeviceId(deviceId);
		deviceOwner.setBindDatetime(System.currentTimeMillis());

		deviceOwnerDao.save(deviceOwner);

		// Redis is updated after the insert, so if this call throws a RuntimeException the insert
		// is rolled back too.
		deviceOwnerRedisService.bindDevice(ownerId, deviceId);

		LOGGER.info("the Method[deviceOwnerDao.save] is cost[{}] ", System.currentTimeMillis() - startTime);
	}

	@Override
	public void bindDevice(String ownerId, List<String> deviceList) {

		// The loop stops at the first device that fails. With no outer transaction, devices bound
		// before it stay committed. An empty list binds nothing.
		for (String deviceId : deviceList) {
			self.bindDevice(ownerId, deviceId);
		}
	}

	@Override
	@Transactional
	public void unBindDevice(String ownerId) {
		long dateTime = System.currentTimeMillis();

		// 删除数据库记录
		deviceOwnerDao.unBindDeviceOwner(ownerId);

		// 删除redis
		deviceOwnerRedisService.unBindDeviceOwner(ownerId);

		LOGGER.info("the Method[deviceOwnerDao.unBindDeviceOwner] is cost[{}] ", System.currentTimeMillis() - dateTime);
	}

	@Override
	@Transactional
	public void unBindDevice(String ownerId, List<String> deviceList) {
		long time = System.currentTimeMillis();

		// 删除数据库记录
		deviceOwnerDao.unBindDeviceOwner(ownerId, deviceList);

		// 删除redis
		deviceOwnerRedisService.unBindDeviceOwner(ownerId, deviceList);

		LOGGER.info("the Method[ deviceOwnerDao.unBindDeviceOwner] is cost[{}] ", System.currentTimeMillis() - time);

	}

	@Override
	public List<String> getOwnerIdByDeviceId(String deviceId) {
		long startTime = System.currentTimeMillis();

		// 从数据库查询
		List<DeviceOwner> list = deviceOwnerDao.getDeviceOwnerByDeviceId(deviceId);
		LOGGER.info("the Method[deviceOwnerDao.getDeviceOwnerByDeviceId] is cost[{}] ",
				System.currentTimeMillis() - startTime);
		// No bindings yields null rather than an empty list, so callers must check for null.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		List<String> ownerList = Lists.newArrayList();
		for (DeviceOwner item : list) {
			ownerList.add(item.getOwnerId());
		}

		return ownerList;
	}

	@Override
	public String deviceUpdate(List list) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public QueryResult<DeviceOwner> getBindDeviceOwnerInfos(final String ownerId, 
			int pageIndex, int pageSize) {
		long startTime = System.currentTimeMillis();

		Specification spec = new Specification() {
			@Override
			public Predicate toPredicate(Root root, CriteriaQuery query, CriteriaBuilder cb) {
				List<Predicate> predicateList = Lists.newArrayList();

				// limit ownerId
				predicateList.add(cb.equal(root.get("ownerId").as(String.class), ownerId));

				return cb.and(predicateList.toArray(new Predicate[predicateList.size()]));
			}
		};

		// pageIndex is one-based, so pageIndex 1 requests Spring page 0. pageIndex 0 gives a
		// negative page, which PageRequest.of rejects with an IllegalArgumentException.
		Page<DeviceOwner> page = deviceOwnerDao.findAll(spec, PageRequest.of(pageIndex -1, pageSize));

		LOGGER.info("the Method[getBindDeviceOwnerInfos] is cost[{}] ", System.currentTimeMillis() - startTime);
		// The result holds only this page's rows, together with the total count across all pages.
		return new QueryResult(page.getContent(), page.getTotalElements());
	}

	public List<DeviceOwner> findAll() {
		return deviceOwnerDao.findAll();
	}
}
