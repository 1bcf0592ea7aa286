/*
 * Manages customer nature records, whose names must be unique, through add, update, single and
 * batch delete, lookup, list and paged name search, each returning a Result. Every conversion
 * between entity and DTO goes through CrmUtils.mapWithTime. A nature still linked to any customer
 * cannot be deleted, and the batch delete validates every id before it removes any. Updates change
 * only the name of the loaded entity, then read the record again to build the returned DTO.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.CustomerNatureRepository;
import com.valdanix.platform.crm.dao.CustomerRepository;
import com.valdanix.platform.crm.dto.CustomerNatureDto;
import com.valdanix.platform.crm.model.Customer;
import com.valdanix.platform.crm.model.CustomerNature;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class CustomerNatureService {
    @Autowired
    private CustomerNatureRepository customerNatureRepository;
    @Autowired
    private CustomerRepository customerRepository;

    @Transactional
    public Result<Long> addCustomerNature(CustomerNatureDto customerNatureDto) {
        String name = customerNatureDto.getName();
        // Any existing nature with the same name rejects the add, which keeps names unique through
        // this path.
        if (customerNatureRepository.findByName(name) != null) {
            return Result.newFaild("指定客户性质已存在，name：" + name);
        }
        CustomerNature customerNature = customerNatureRepository.save(CrmUtils.mapWithTime(customerNatureDto, CustomerNature::new));
        return Result.newSuccess(customerNature.getId());
    }

    @Transactional
    public Result<Boolean> deleteCustomerNature(Long id) {
        CustomerNature customerNature = customerNatureRepository.findById(id).orElse(null);
        if (customerNature == null) {
            return Result.newFaild("指定客户性质不存在，id：" + id);
        }
        List<Customer> customerList =  customerRepository.findAllByNatureId(id);
        // A non-empty customer list blocks the delete, and the message reports only the first
        // linked customer's id.
        if (customerList != null && customerList.size() != 0) {
            return Result.newFaild("指定客户性质存在关联客户，请先删除对应客户，customerId：" + customerList.get(0).getId());
        }
        customerNatureRepository.delete(customerNature);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> deleteCustomerNatureBatch(List<Long> ids) {
        List<CustomerNature> customerNatureList = new ArrayList<>();
        // Each id must exist and have no linked customers before deleteAll runs, so one failure
        // leaves the whole list undeleted. An empty list reports success.
        for (Long id : ids) {
            CustomerNature customerNature = customerNatureRepository.findById(id).orElse(null);
            if (customerNature == null) {
                return Result.newFaild("指定客户性质不存在，id：" + id);
            }
            List<Customer> customerList =  customerRepository.findAllByNatureId(id);
            if (customerList != null && customerList.size() != 0) {
                return Result.newFaild("指定客户性质存在关联客户，请先删除对应客户，customerId：" + customerList.get(0).getId());
            }
            customerNatureList.add(customerNature);
        }
        customerNatureRepository.deleteAll(customerNatureList);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<CustomerNatureDto> updateCustomerNature(CustomerNatureDto customerNatureDto) {
        Long id = customerNatureDto.getId();
        CustomerNature customerNature = customerNatureRepository.findById(id).orElse(null);
        if (customerNature == null) {
            return Result.newFaild("指定客户性质不存在，id：" + id);
        }
        String name = customerNatureDto.getName();
        CustomerNature customerNatureByName = customerNatureRepository.findByName(name);
        // A name match passes only when it is the nature being updated. For example, renaming id 3
        // to its own current name passes, while a name already held by id 5 fails.
        if (customerNatureByName != null && !customerNatureByName.getId().equals(customerNatureDto.getId())) {
            return Result.newFaild("指定客户性质已存在，name：" + name);
        }
        // The loaded entity is changed in place and only its name is set, so its other stored
        // fields are kept.
        customerNature.setName(name);
        customerNatureRepository.save(customerNature);
        // The record is fetched again after saving, so the returned DTO reflects the stored record
        // and not the incoming DTO.
        return  Result.newSuccess(CrmUtils.mapWithTime(customerNatureRepository.findById(id).orElse(null), CustomerNatureDto::new));
    }

    public Result<CustomerNatureDto> getById(Long id) {
        CustomerNature customerNature = customerNatureRepository.findById(id).orElse(null);
        if (customerNature == null) {
            return Result.newFaild("指定客户性质不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.mapWithTime(customerNature, CustomerNatureDto::new));
    }

    public Result<List<CustomerNatureDto>> findList() {
        List<CustomerNature> customerNatureList = customerNatureRepository.findAll();
        List<CustomerNatureDto> customerNatureDtoList = customerNatureList.stream().map(customerNature -> CrmUtils.mapWithTime(customerNature, CustomerNatureDto::new)).collect(Collectors.toList());
        return Result.newSuccess(customerNatureDtoList);
    }

    public Result<Page<CustomerNatureDto>> getLikeName(String name, Integer page, Integer rows) {
        // page is one-based and becomes zero-based index page - 1. A page of 0 gives -1, which
        // PageRequest.of rejects with IllegalArgumentException.
        Page<CustomerNature> customerNaturePage = customerNatureRepository.getLikeName(name, PageRequest.of(page - 1, rows));
        Page<CustomerNatureDto> customerNatureDtoPage = customerNaturePage.map(customerNature -> CrmUtils.mapWithTime(customerNature, CustomerNatureDto::new));
        return Result.newSuccess(customerNatureDtoPage);
    }
}
