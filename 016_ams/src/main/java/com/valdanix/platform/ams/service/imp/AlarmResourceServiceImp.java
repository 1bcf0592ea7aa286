/*
 * Stores and queries alarm resources, each keyed by tenant, device type and device code, through a
 * Spring Data repository that accepts JPA criteria specifications. Every public method converts
 * between the persisted model and the DTO through the two private mappers, so a DTO field reaches
 * the database only if dtoToModel copies it. The lookups build an AND of equality predicates on
 * entity attribute names given as strings, so renaming a model field means changing those strings
 * too. The injected repository is the only state.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.platform.ams.dao.AlarmResourceRepository;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.model.AlarmResourceModel;
import com.valdanix.platform.ams.service.IAlarmResourceService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * 告警资源管理服务实现类
 *
 */
@Service
public class AlarmResourceServiceImp implements IAlarmResourceService {

    /**
     * 告警资源Dao接口类
     */
    @Autowired
    private AlarmResourceRepository alarmResourceRepository;

    /**
     * 添加告警资源
     *
     * @param alarmResourceDto 告警资源Dto类
     * @return 告警资源Id
     */
    @Override
    public Long addAlarmResource(AlarmResourceDto alarmResourceDto) {
        // dtoToModel copies only tenant, device type and device code and never the id, so each
        // call saves a new row; a null DTO becomes a null model.
        AlarmResourceModel alarmResourceModel = dtoToModel(alarmResourceDto);
        alarmResourceRepository.save(alarmResourceModel);
        // The id is read from the model instance handed to save, not from save's return value.
        return alarmResourceModel.getId();
    }

    /**
     * 删除告警资源
     *
     * @param id 告警资源Id
     * @return 是否删除成功
     */
    @Override
    public Boolean deleteAlarmResource(Long id) {
        // Returns true whenever deleteById returns without throwing; nothing here checks that a
        // row with this id existed.
        alarmResourceRepository.deleteById(id);
        return true;
    }

    /**
     * 查找告警资源
     *
     * @param id 告警资源Id
     * @return 告警资源
     */
    @Override
    public AlarmResourceDto findAlarmResource(Long id) {
        // An absent id becomes null through orElse(null), and modelToDto passes null through, so
        // callers get null rather than an exception.
        AlarmResourceDto alarmResourceDto = modelToDto(alarmResourceRepository.findById(id).orElse(null));
        return alarmResourceDto;
    }

    /**
     * 查告警资源
     *
     * @param tenantId 租户Id
     * @param deviceType 设备类型
     * @param deviceCode 设备代码
     * @return 告警资源
     */
    @Override
    public AlarmResourceDto findAlarmResource(String tenantId, String deviceType, String deviceCode) {
        // All three attributes must match exactly; if several rows match, only the first element
        // of the list is used, and the query sets no ordering.
        List<AlarmResourceModel> alarmResourceModelList = alarmResourceRepository.findAll((root, query, cb) -> {
            List<Predicate> predicateList = new ArrayList<>();
            predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
            predicateList.add(cb.equal(root.get("deviceType").as(String.class), deviceType));
            predicateList.add(cb.equal(root.get("deviceCode").as(String.class), deviceCode));
            Predicate[] predicateArray = new Predicate[predicateList.size()];
            return cb.and(predicateList.toArray(predicateArray));
        });
        AlarmResourceDto alarmResourceDto;
        // No match gives null, for example a device code that has no resource for the given tenant
        // and device type.
        if (alarmResourceModelList == null || alarmResourceModelList.size() == 0) {
            alarmResourceDto = null;
        } else {
            alarmResourceDto = modelToDto(alarmResourceModelList.get(0));
        }
        return alarmResourceDto;
    }

    /**
     * 查找所有告警资源
     *
     * @param tenantId 租户Id
     * @return 告警资源列表
     */
    @Override
    public List<AlarmResourceDto> findAllAlarmResource(String tenantId) {
        // Unlike the paged query, this loads every resource of the tenant in one call.
        List<AlarmResourceModel> alarmResourceModelList = alarmResourceRepository.findAll((root, query, cb) -> {
            List<Predicate> predicateList = new ArrayList<>();
            predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
            Predicate[] predicateArray = new Predicate[predicateList.size()];
            return cb.and(predicateList.toArray(predicateArray));
        });
        List<AlarmResourceDto> alarmResourceDtoList = new ArrayList<>();
        for (AlarmResourceModel alarmResourceModel : alarmResourceModelList) {
            alarmResourceDtoList.add(modelToDto(alarmResourceModel));
        }
        return alarmResourceDtoList;
    }

    /**
     * 分页查找所有告警资源
     *
     * @param tenantId 租户Id
     * @param pageNum 页码
     * @param pageSize 分页大小
     * @return 告警资源列表和总数
     */
    @Override
    public AlarmResourcesDto findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
        // Callers pass a 1-based page number while PageRequest.of takes a zero-based index, so
        // pageNum 1 asks for page 0, and pageNum 3 with pageSize 10 skips 20 rows; a pageNum below
        // 1 gives a negative index, which PageRequest rejects with an exception.
        Page<AlarmResourceModel> data = alarmResourceRepository.findAll((root, query, cb) -> {
            List<Predicate> predicateList = new ArrayList<>();
            predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
            Predicate[] predicateArray = new Predicate[predicateList.size()];
            return cb.and(predicateList.toArray(predicateArray));
        }, PageRequest.of(pageNum - 1, pageSize));
        List<AlarmResourceDto> alarmResourceDtoList = new ArrayList<>();
        for (AlarmResourceModel alarmResourceModel : data.getContent()) {
            alarmResourceDtoList.add(modelToDto(alarmResourceModel));
        }
        AlarmResourcesDto alarmResourcesDto = new AlarmResourcesDto();
        // The count is the total across all pages for the tenant, not this page's size: 25 rows
        // with pageSize 10 give count 25 and 10 DTOs on pages 1 and 2.
        alarmResourcesDto.setCount(data.getTotalElements());
        alarmResourcesDto.setAlarmResources(alarmResourceDtoList);
        return alarmResourcesDto;
    }

    /**
     * 将告警资源Dto类转为告警资源model类
     *
     * @param alarmResourceDto 告警资源Dto类
     * @return 告警资源model类
     */
    private AlarmResourceModel dtoToModel(AlarmResourceDto alarmResourceDto) {
        if (alarmResourceDto == null) {
            return null;
        }
        AlarmResourceModel alarmResourceModel = new AlarmResourceModel();
        alarmResourceModel.setTenantId(alarmResourceDto.getTenantId());
        alarmResourceModel.setDeviceType(alarmResourceDto.getDeviceType());
        alarmResourceModel.setDeviceCode(alarmResourceDto.getDeviceCode());
        return alarmResourceModel;
    }

    /**
     * 将告警资源model类转为告警资源Dto类
     *
     * @param alarmResourceModel 告警资源model类
     * @return 告警资源Dto类
     */
    private AlarmResourceDto modelToDto(AlarmResourceModel alarmResourceModel) {
        // Unlike dtoToModel, this direction copies the id, so DTOs returned from queries can be
        // used for later lookups or deletes.
        if (alarmResourceModel == null) {
            return null;
        }
        AlarmResourceDto alarmResourceDto = new AlarmResourceDto();
        alarmResourceDto.setId(alarmResourceModel.getId());
        alarmResourceDto.setTenantId(alarmResourceModel.getTenantId());
        alarmResourceDto.setDeviceType(alarmResourceModel.getDeviceType());
        alarmResourceDto.setDeviceCode(alarmResourceModel.getDeviceCode());
        return alarmResourceDto;
    }
}
