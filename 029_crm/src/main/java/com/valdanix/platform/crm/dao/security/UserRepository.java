package com.valdanix.platform.crm.dao.security;

import com.valdanix.platform.crm.dao.BaseRepository;
import com.valdanix.platform.crm.model.security.User;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends BaseRepository<User, Long> {

    User findByUserId(String userId);

    User findByUnionId(String unionId);

    /**
     * Every user whose comma list of department names holds the argument as one whole name.
     */
    @Query(nativeQuery = true, value = "select * from user where find_in_set(?1, department_names)")
    List<User> findAllByDepartmentNames(String departmentNames);

}
