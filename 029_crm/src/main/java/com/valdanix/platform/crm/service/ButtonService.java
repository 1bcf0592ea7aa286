/*
 * Manages buttons and their links to roles. It creates, updates, deletes, lists and pages buttons,
 * with the button code kept unique on add and update. It can also grant a button to a role, take
 * it away, and list a role's buttons. Failures come back as Result.newFaild, and entities and DTOs
 * are converted with CrmUtils.modelMap.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.ButtonRepository;
import com.valdanix.platform.crm.dao.security.RoleButtonRepository;
import com.valdanix.platform.crm.dao.security.RoleRepository;
import com.valdanix.platform.crm.dto.ButtonDto;
import com.valdanix.platform.crm.model.Button;
import com.valdanix.platform.crm.model.security.Role;
import com.valdanix.platform.crm.model.security.RoleButton;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class ButtonService {
    @Autowired
    private ButtonRepository buttonRepository;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private RoleButtonRepository roleButtonRepository;

    /**
     * Rejects a code that is already in use, then returns the id of the saved button.
     */
    @Transactional
    public Result<Long> addButton(ButtonDto buttonDto) {
        String code = buttonDto.getCode();
        if (buttonRepository.findByCode(buttonDto.getCode()) != null) {
            return Result.newFaild("指定按钮已存在，code：" + code);
        }
        Button button = buttonRepository.save(CrmUtils.modelMap(buttonDto, Button::new));
        return Result.newSuccess(button.getId());
    }

    @Transactional
    public Result<Boolean> deleteButton(Long id) {
        Button button = buttonRepository.findById(id).orElse(null);
        if (button == null) {
            return Result.newFaild("指定按钮不存在，id：" + id);
        }
        buttonRepository.delete(button);
        return Result.newSuccess(true);
    }

    /**
     * Checks every id before deleting any, so one missing id aborts the call and nothing is
     * removed.
     */
    @Transactional
    public Result<Boolean> deleteButtonBatch(List<Long> ids) {
        List<Button> buttonList = new ArrayList<>();
        for (Long id : ids) {
            Button button = buttonRepository.findById(id).orElse(null);
            if (button == null) {
                return Result.newFaild("指定按钮不存在，id：" + id);
            }
            buttonList.add(button);
        }
        buttonRepository.deleteAll(buttonList);
        return Result.newSuccess(true);
    }

    /**
     * The button must exist, and its code may belong to no other button. Keeping the same code
     * passes because the ids match.
     */
    @Transactional
    public Result<Boolean> updateButton(ButtonDto buttonDto) {
        Long id = buttonDto.getId();
        Button button = buttonRepository.findById(id).orElse(null);
        if (button == null) {
            return Result.newFaild("指定按钮不存在，id：" + id);
        }
        String code = buttonDto.getCode();
        button = buttonRepository.findByCode(code);
        if (button != null && !button.getId().equals(buttonDto.getId())) {
            return Result.newFaild("指定按钮已存在，code：" + code);
        }
        // What gets saved is a new entity mapped from the DTO under the DTO's id, not the instance
        // loaded above.
        buttonRepository.save(CrmUtils.modelMap(buttonDto, Button::new));
        return Result.newSuccess(true);
    }

    public Result<ButtonDto> getById(Long id) {
        Button button = buttonRepository.findById(id).orElse(null);
        if (button == null) {
            return Result.newFaild("指定按钮不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(button, ButtonDto::new));
    }

    public Result<List<ButtonDto>> findList() {
        List<Button> buttonList = buttonRepository.findAll();
        List<ButtonDto> buttonDtoList = buttonList.stream().map(button -> CrmUtils.modelMap(button, ButtonDto::new)).collect(Collectors.toList());
        return Result.newSuccess(buttonDtoList);
    }

    /**
     * The query with menuId is used only when menuId is given. The page is 1-based: page=2 with
     * rows=10 becomes PageRequest.of(1, 10).
     */
    public Result<Page<ButtonDto>> getLikeCodeAndName(Long menuId, String code, String name, Integer page, Integer rows) {
        Page<Button> buttonPage;
        if (menuId == null) {
            buttonPage = buttonRepository.getLikeCodeAndName(code, name, PageRequest.of(page - 1, rows));
        } else {
            buttonPage = buttonRepository.getLikeCodeAndName(menuId, code, name, PageRequest.of(page - 1, rows));
        }
        Page<ButtonDto> buttonDtoPage = buttonPage.map(button -> CrmUtils.modelMap(button, ButtonDto::new));

        return Result.newSuccess(buttonDtoPage);
    }

    /**
     * Grants the button to the role when isAssign is true and removes the link when it is false.
     * Both the button and the role must exist. If the link already exists for a grant, or is
     * already absent for a removal, it returns true without writing, so repeated calls have the
     * same effect. isAssign must not be null, because unboxing a null Boolean throws
     * NullPointerException.
     */
    @Transactional
    public Result<Boolean> assignButtonToRole(String roleCode, String buttonCode, Boolean isAssign) {
        Button button = buttonRepository.findByCode(buttonCode);
        if (button == null) {
            return Result.newFaild("指定按钮不存在，buttonCode：" + buttonCode);
        }
        Role role = roleRepository.findByCode(roleCode);
        if (role == null) {
            return Result.newFaild("指定角色不存在，roleCode：" + roleCode);
        }
        RoleButton roleButton = roleButtonRepository.findRoleButton(roleCode, buttonCode);
        if (isAssign) {
            if (roleButton != null) {
                return Result.newSuccess(true);
            }
            roleButtonRepository.save(new RoleButton(role, button));
        } else {
            if (roleButton == null) {
                return Result.newSuccess(true);
            }
            roleButtonRepository.delete(roleButton);
        }
        return Result.newSuccess(true);
    }

    /**
     * Reads the buttons straight from the role's roleButtons set, so the list follows that set's
     * iteration order.
     */
    public Result<List<ButtonDto>> getRoleButtons(String roleCode) {
        Role role = roleRepository.findByCode(roleCode);
        if (role == null) {
            return Result.newFaild("指定角色不存在，roleCode：" + roleCode);
        }
        Set<Button> buttonList = role.getRoleButtons();
        List<ButtonDto> buttonDtoList = buttonList.stream().map(button -> CrmUtils.modelMap(button, ButtonDto::new)).collect(Collectors.toList());
        return Result.newSuccess(buttonDtoList);
    }
}
