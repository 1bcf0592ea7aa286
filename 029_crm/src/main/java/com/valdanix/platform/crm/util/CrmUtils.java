package com.valdanix.platform.crm.util;

import com.valdanix.platform.crm.dto.ButtonDto;
import com.valdanix.platform.crm.dto.MenuDto;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.model.Menu;
import com.valdanix.platform.crm.model.security.Role;

import java.util.LinkedHashSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;

/**
 * Maps between entities and DTOs by property names: xxxId on one side matches xxx.id on the
 * other, and lists and sets convert into each other element by element.
 */
public abstract class CrmUtils {

    private static final ModelMapper MODEL_MAPPER = createModelMapper();

    private static ModelMapper createModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // STANDARD: every destination token must be matched, so customerId fills customer.id (and
        // a null customerId leaves customer null), while name never fills customer.name.
        modelMapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STANDARD);
        // A menu's parentId names its parent menu. (Conditions and post-converters rather than
        // method-reference mappings: ModelMapper's proxies of those fail on Java 17.)
        modelMapper.typeMap(MenuDto.class, Menu.class)
                .setPropertyCondition(context -> !"parent".equals(context.getMapping().getLastDestinationProperty().getName()))
                .setPostConverter(context -> {
                    Long parentId = context.getSource().getParentId();
                    Menu parent = null;
                    if (parentId != null) {
                        parent = new Menu();
                        parent.setId(parentId);
                    }
                    context.getDestination().setParent(parent);
                    return context.getDestination();
                });
        // Grants are changed through the assign calls only, never by saving a role.
        modelMapper.typeMap(RoleDto.class, Role.class).setPropertyCondition(context -> {
            String property = context.getMapping().getLastDestinationProperty().getName();
            return !"roleMenus".equals(property) && !"roleButtons".equals(property);
        });
        // A role keeps its grants as join rows (getRoleMenus/getRoleButtons); the DTO names them
        // menus and buttons.
        modelMapper.typeMap(Role.class, RoleDto.class).setPostConverter(context -> {
            Role role = context.getSource();
            RoleDto roleDto = context.getDestination();
            roleDto.setMenus(role.getRoleMenus().stream().map(menu -> modelMap(menu, MenuDto::new))
                    .collect(Collectors.toCollection(LinkedHashSet::new)));
            roleDto.setButtons(role.getRoleButtons().stream().map(button -> modelMap(button, ButtonDto::new))
                    .collect(Collectors.toCollection(LinkedHashSet::new)));
            return roleDto;
        });
        return modelMapper;
    }

    /**
     * Copies source into a new object from the supplier; a null source gives null.
     */
    public static <T> T modelMap(Object source, Supplier<T> supplier) {
        if (source == null) {
            return null;
        }
        T destination = supplier.get();
        MODEL_MAPPER.map(source, destination);
        return destination;
    }

    /**
     * Same mapping as modelMap; Date fields are copied as they are on both sides.
     */
    public static <T> T mapWithTime(Object source, Supplier<T> supplier) {
        return modelMap(source, supplier);
    }
}
