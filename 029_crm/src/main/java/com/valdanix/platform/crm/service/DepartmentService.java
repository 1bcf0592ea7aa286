/*
 * Provides read-only lookups of departments: one by id, the full list, and one page. Each is
 * converted to DepartmentDto through CrmUtils.mapWithTime and wrapped in a Result.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.DepartmentRepository;
import com.valdanix.platform.crm.dto.DepartmentDto;
import com.valdanix.platform.crm.model.Department;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class DepartmentService {
    @Autowired
    private DepartmentRepository departmentRepository;

    public Result<DepartmentDto> getById(Long id) {
        Department department = departmentRepository.findById(id).orElse(null);
        // A missing department yields a failed Result with the id in its message, not a null
        // payload.
        if (department == null) {
            return Result.newFaild("指定部门不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.mapWithTime(department, DepartmentDto::new));
    }


    /**
     * Loads every department at once, with no paging or filtering.
     */
    public Result<List<DepartmentDto>> findList() {
        List<Department> departmentList=departmentRepository.findAll();
        List<DepartmentDto> departmentDtoList = departmentList.stream()
                .map(department -> CrmUtils.mapWithTime(department, DepartmentDto::new))
                .collect(Collectors.toList());
        return Result.newSuccess(departmentDtoList);
    }

    /**
     * page is 1-based, so page 1 becomes index 0. A page below 1 or rows below 1 makes
     * PageRequest.of throw.
     */
    public Result<Page<DepartmentDto>> findPage(Integer page, Integer rows) {
        Page<Department> departmentPage =
                departmentRepository.findAll(PageRequest.of(page - 1, rows));
        Page<DepartmentDto> departmentDtoPage = departmentPage.map(department ->
                CrmUtils.mapWithTime(department, DepartmentDto::new));
        return Result.newSuccess(departmentDtoPage);
    }
}
