/*
 * Serializable user bean combining identity fields (a Long id plus string userId and unionId),
 * contact and position details, department membership and the roles held. Department membership is
 * kept twice, as a list of ids and as one names string, and nothing here keeps the two in step.
 */
package com.valdanix.platform.crm.dto.security;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * DingTalk user as the API shows it, with their roles.
 */
public class UserDto implements Serializable {

    private Long id;

    private String userId;

    private String unionId;

    private String name;

    private String phone;

    /**
     * No default, so it stays null until set, unlike roles, which starts as an empty set.
     */
    private List<Long> departmentIds;

    private String departmentNames;

    private String position;

    /**
     * Boxed, so null is possible and distinct from false.
     */
    private Boolean leader;

    /**
     * RoleDto does not override equals, so this set drops only the same instance added twice; it
     * keeps insertion order.
     */
    private Set<RoleDto> roles = new LinkedHashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getDepartmentNames() {
        return departmentNames;
    }

    public void setDepartmentNames(String departmentNames) {
        this.departmentNames = departmentNames;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Boolean getLeader() {
        return leader;
    }

    public void setLeader(Boolean leader) {
        this.leader = leader;
    }

    public Set<RoleDto> getRoles() {
        return roles;
    }

    public void setRoles(Set<RoleDto> roles) {
        this.roles = roles;
    }
}
