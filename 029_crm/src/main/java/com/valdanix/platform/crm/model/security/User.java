/*
 * Maps a user account whose department ids and names are stored as comma-joined strings and whose
 * roles live in the user_role join table. Department ids are converted between List<Long> and the
 * string on every get and set. Department names are appended through addDepartmentName, once each.
 * Roles are fetched together with the user, so a loaded user's roles can be read after the
 * persistence session has closed.
 */
package com.valdanix.platform.crm.model.security;

import com.valdanix.platform.crm.model.BaseModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import org.springframework.util.StringUtils;

/**
 * A DingTalk user synced into the CRM, with the roles granted to them (loaded with the user).
 */
@Entity
@Table(name = "user")
public class User extends BaseModel {

    @Column(name = "user_id", nullable = false)
    private String userId;

    @Column(name = "union_id")
    private String unionId;

    @Column(name = "name")
    private String name;

    @Column(name = "phone")
    private String phone;

    /**
     * Held as a string such as "3,7"; getDepartmentIds and setDepartmentIds convert it.
     */
    @Column(name = "department_ids")
    private String departmentIds;

    @Column(name = "department_names")
    private String departmentNames;

    @Column(name = "position")
    private String position;

    /**
     * Starts false, so a new user whose leader flag is never set is stored as not a leader.
     */
    @Column(name = "leader")
    private Boolean leader = false;

    /**
     * EAGER loading is what lets the role codes be read without an open session. Both join columns
     * reference the row ids, not userId or the role code.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "user_role",
    joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "role_id"),
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT),
    inverseForeignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Set<Role> roles = new LinkedHashSet<>();

    /**
     * Stored as a comma list, e.g. [1, 2] as "1,2".
     */
    public List<Long> getDepartmentIds() {
        // Builds a new list on each call, so changing the returned list does not change the user;
        // call setDepartmentIds to store a change.
        List<Long> ids = new ArrayList<>();
        // Null or an empty string gives an empty list. Any piece that is not a bare whole number,
        // such as " 2" in "1, 2", makes Long.valueOf throw NumberFormatException.
        if (!StringUtils.isEmpty(departmentIds)) {
            for (String id : departmentIds.split(",")) {
                ids.add(Long.valueOf(id));
            }
        }
        return ids;
    }

    public void setDepartmentIds(List<Long> departmentIdList) {
        // Null and an empty list both store an empty string, which reads back as an empty list;
        // [5, 9] is stored as "5,9".
        departmentIds = departmentIdList == null ? "" : departmentIdList.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    /**
     * Adds a department to the comma list of names unless it is there already, so a repeated sync
     * keeps "销售部" as it is.
     */
    public void addDepartmentName(String departmentName) {
        // When the list is null or empty, the name is taken as it is, with no comma.
        if (StringUtils.isEmpty(departmentNames)) {
            departmentNames = departmentName;
        } else if (!Arrays.asList(departmentNames.split(",")).contains(departmentName)) {
            departmentNames = departmentNames + "," + departmentName;
        }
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

    public Set<Role> getRoles() {
        return roles;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }
}
