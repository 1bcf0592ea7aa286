package com.valdanix.platform.crm.dao.security;

import com.valdanix.platform.crm.dao.BaseRepository;
import com.valdanix.platform.crm.model.security.User;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends BaseRepository<User, Long> {

    User findByUserId(String userId);

    User findByUnionId(String unionId);

    /**
     * Derived query that returns every user whose departmentNames equals the argument exactly.
     */
    List<User> findAllByDepartmentNames(String departmentNames);

}
