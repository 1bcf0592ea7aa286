/*
 * Splits factor types that are shared by several device types, so that each device type ends up
 * with its own factor type. The first live relation seen for a factor type keeps the original.
 * Each later relation gets a fresh copy, and factors on devices of that relation's device type are
 * repointed to the copy. It runs as one transaction, so an exception from any lookup or save rolls
 * back every change.
 */
package com.valdanix.platform.dis.controller;

import com.valdanix.platform.dis.dao.IDeviceDao;
import com.valdanix.platform.dis.dao.IDeviceTypeFactorRelationDao;
import com.valdanix.platform.dis.dao.IFactorDao;
import com.valdanix.platform.dis.dao.IFactorTypeDao;
import com.valdanix.platform.dis.model.Device;
import com.valdanix.platform.dis.model.DeviceTypeFactorRelation;
import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.model.FactorType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 临时用来转换因子类型的
 */
@RestController
@RequestMapping("/vortex/platform/dis")
@ApiIgnore("导数据用的临时controller")
public class DataController {
    private final Logger logger = LoggerFactory.getLogger(DataController.class);

    @Autowired
    private IDeviceTypeFactorRelationDao deviceTypeFactorTypeRelationDao;

    @Autowired
    private IFactorTypeDao factorTypeDao;

    @Autowired
    private IDeviceDao deviceDao;

    @Autowired
    private IFactorDao factorDao;

    @RequestMapping(value = "/handleFactorType", method = RequestMethod.PUT)
    @Transactional
    public void handleFactorType() {
        // Deleted relations are skipped below, so they neither claim a factor type nor cause it to
        // be cloned.
        List<DeviceTypeFactorRelation> relations = deviceTypeFactorTypeRelationDao.findAll();
        Map<Long, Long> relationMap = new HashMap<>();
        for (DeviceTypeFactorRelation relation : relations) {
            if (relation.getDeleted()) {
                continue;
            }
            // 一个因子对应多个设备类型，产生克隆模型
            Long key = relation.getFactorTypeId();
            Long value = relation.getDeviceTypeId();
            // The map holds the original factor type id mapped to the first device type seen. Only
            // the key's presence is checked. For example, with (F1,D1), (F1,D2), (F1,D3), F1 stays
            // with D1, while D2 and D3 each get their own copy of F1.
            if (relationMap.get(key) != null) {
                // 复制新的fator_type
                FactorType factorType = factorTypeDao.findById(key).get();
                FactorType factorTypeCopy = new FactorType();
                // The id is excluded, so the copy carries no id and save stores it as a new factor
                // type.
                BeanUtils.copyProperties(factorType, factorTypeCopy, new String[]{"id"});
                factorTypeCopy = factorTypeDao.save(factorTypeCopy);

                // 重设关系
                relation.setFactorTypeId(factorTypeCopy.getId());
                deviceTypeFactorTypeRelationDao.save(relation);

                // 设备刷新因子属性
                List<Factor> factors = factorDao.findFactorsByFactorTypeId(key);
                if (!(factors == null || factors.size() == 0)) {
                    for (Factor factor : factors) {
                        Device device = deviceDao.findById(factor.getDeviceId()).get();
                        if (device.getDeviceTypeId().equals(value)) {
                            factor.setFactorTypeId(factorTypeCopy.getId());
                            factorDao.save(factor);
                        }
                    }
                }
            } else {
                relationMap.put(key, value);
            }
        }
    }
}
