/*
 * Maintains roles, keyed by a unique code, with create, update, single and batch delete, lookup,
 * and listing. Create and update both reject a code held by another role. Missing roles produce a
 * failure Result rather than an exception. Update edits the loaded entity instead of rebuilding it
 * from the dto, so whatever else is attached to the role stays in place.
 */
package com.valdanix.platform.crm.service.security;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.security.RoleRepository;
import com.valdanix.platform.crm.dao.security.UserRepository;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.model.security.Role;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * Role服务类
 */
@Service
public class RoleService
{

    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private UserRepository userRepository;

    @Transactional
    public Result<Long> addRole(RoleDto roleDto)
    {
        String code = roleDto.getCode();
        // A role code may be used only once. The lookup returns null when no role has the code.
        if (roleRepository.findByCode(roleDto.getCode()) != null)
        {
            return Result.newFaild("指定角色已存在，code：" + code);
        }
        Role role = roleRepository.save(CrmUtils.modelMap(roleDto, Role::new));
        return Result.newSuccess(role.getId());
    }

    @Transactional
    public Result<Boolean> deleteRole(Long id)
    {
        // Delete succeeds only for an existing id; otherwise the id is echoed in the failure.
        Role role = roleRepository.findById(id).orElse(null);
        if (role == null)
        {
            return Result.newFaild("指定角色不存在，id：" + id);
        }
        roleRepository.delete(role);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> deleteRoleBatch(List<Long> ids)
    {
        // This is all-or-nothing, like the visit batch delete: one unknown id returns a failure
        // before deleteAll runs, so no role is removed.
        List<Role> roleList = new ArrayList<>();
        for (Long id : ids)
        {
            Role role = roleRepository.findById(id).orElse(null);
            if (role == null)
            {
                return Result.newFaild("指定角色不存在，id：" + id);
            }
            roleList.add(role);
        }
        roleRepository.deleteAll(roleList);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> updateRole(RoleDto roleDto)
    {
        Long id = roleDto.getId();
        Role role = roleRepository.findById(id).orElse(null);
        if (role == null)
        {
            return Result.newFaild("指定角色不存在，id：" + id);
        }
        // The role variable is reused here for the code lookup, which is why the target role is
        // loaded again below.
        String code = roleDto.getCode();
        role = roleRepository.findByCode(code);
        // A match on the role's own id is allowed, so saving a role under its unchanged code
        // passes. If role 5 asks for a code held by role 8, the update fails.
        if (role != null && !role.getId().equals(roleDto.getId()))
        {
            return Result.newFaild("指定角色已存在，code：" + code);
        }
        // Only code, name and description change; a role rebuilt from the dto would drop the
        // role's menu and button grants (orphan removal).
        role = roleRepository.findById(id).orElse(null);
        role.setCode(roleDto.getCode());
        role.setName(roleDto.getName());
        role.setDescription(roleDto.getDescription());
        // This saves the loaded entity itself, so fields the dto does not touch are kept as they
        // were.
        roleRepository.save(role);
        return Result.newSuccess(true);
    }

    public Result<RoleDto> getById(Long id)
    {
        Role role = roleRepository.findById(id).orElse(null);
        if (role == null)
        {
            return Result.newFaild("指定角色不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(role, RoleDto::new));
    }

    public Result<List<RoleDto>> findList()
    {
        // Returns all roles with no sorting or paging.
        List<Role> roleList = roleRepository.findAll();
        List<RoleDto> roleDtoList = roleList.stream()
            .map(role -> CrmUtils.modelMap(role, RoleDto::new))
            .collect(Collectors.toList());
        return Result.newSuccess(roleDtoList);
    }

    public Result<Page<RoleDto>> getLikeCodeAndName(String code, String name, Integer page,
                                                    Integer rows)
    {
        // The page number is 1-based, so page 1 becomes index 0. No sort is given, so the order is
        // whatever the repository query yields.
        Page<Role> rolePage = roleRepository.getLikeCodeAndName(code, name,
                PageRequest.of(page - 1, rows));
        Page<RoleDto> roleDtoPage = rolePage
            .map(role -> CrmUtils.modelMap(role, RoleDto::new));
        return Result.newSuccess(roleDtoPage);
    }

}
