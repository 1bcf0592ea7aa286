/*
 * Standard CRUD and specification queries for departments, with no extra methods.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Department;

import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentRepository extends BaseRepository<Department, Long> {
}
