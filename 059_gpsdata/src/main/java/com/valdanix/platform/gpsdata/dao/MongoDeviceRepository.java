package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.api.dto.Device;
import com.valdanix.platform.gpsdata.dao.api.IDeviceRepository;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

/**
 * IDeviceRepository on MongoDB (collection gps_device): update and delete select by id, find by guid and
 * tenant code.
 */
@Repository
public class MongoDeviceRepository implements IDeviceRepository {

    private static final String COLLECTION = "gps_device";

    @Autowired
    private MongoTemplate template;

    @Override
    public void create(Device device) {
        template.insert(device, COLLECTION);
    }

    /**
     * Sets the tenant code of the device with that id.
     */
    @Override
    public void update(String id, String tenantCode) {
        template.updateFirst(Query.query(Criteria.where("id").is(id)), Update.update("tenantCode", tenantCode),
                Device.class, COLLECTION);
    }

    @Override
    public void delete(String id) {
        template.remove(Query.query(Criteria.where("id").is(id)), Device.class, COLLECTION);
    }

    /**
     * A blank guid or tenant code is not used as a filter.
     */
    @Override
    public List<Device> find(String guid, String tenantCode) {
        Criteria criteria = new Criteria();
        if (StringUtils.isNotBlank(guid)) {
            criteria.and("guid").is(guid);
        }
        if (StringUtils.isNotBlank(tenantCode)) {
            criteria.and("tenantCode").is(tenantCode);
        }
        return template.find(Query.query(criteria), Device.class, COLLECTION);
    }
}
