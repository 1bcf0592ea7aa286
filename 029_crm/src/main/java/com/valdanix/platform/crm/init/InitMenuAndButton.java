/*
 * Seeds the menu and button tables at startup, each only when its table is empty. Menus come from
 * the configured CrmProperties tree, converted by getMenus and saved root by root, with each child
 * pointed at its parent. Buttons are discovered by scanning RestController classes in the
 * controller package. Each one combines the class and method RequestMapping paths with an
 * AccessMethod code and an ApiOperation title.
 */
package com.valdanix.platform.crm.init;

import com.valdanix.platform.crm.config.CrmProperties;
import com.valdanix.platform.crm.dao.ButtonRepository;
import com.valdanix.platform.crm.dao.MenuRepository;
import com.valdanix.platform.crm.model.Button;
import com.valdanix.platform.crm.model.Menu;
import com.valdanix.platform.crm.security.AccessMethod;

import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Component
@EnableConfigurationProperties(CrmProperties.class)
public class InitMenuAndButton {

    private static final Logger logger = LoggerFactory.getLogger(InitMenuAndButton.class);

    @Autowired
    private CrmProperties crmProperties;

    @Autowired
    private MenuRepository menuRepository;

    @Autowired
    private ButtonRepository buttonRepository;

    /**
     * Runs once after injection; InitRoleAndUser depends on this bean, so the admin role it builds
     * sees the rows seeded here.
     */
    @PostConstruct
    public void initMenuAndButton() {
        // 初始化菜单
        if (menuRepository.findAll().size() == 0) {
            List<CrmProperties.Menu> menus = crmProperties.getMenus();
            Set<Menu> rootMenus = getMenus(menus);
            for (Menu menu : rootMenus) {
                Menu menuExist = menuRepository.findByCode(menu.getCode());
                // A root already stored under the same upper-cased code is updated in place, and
                // the new children are attached to that stored row instead.
                if (menuExist != null) {
                    menuExist.setCode(menu.getCode());
                    menuExist.setName(menu.getName());
                    menuExist.setPath(menu.getPath());
                    menuExist.setDescription(menu.getDescription());
                    for (Menu child : menu.getChildren()) {
                        child.setParent(menuExist);
                    }
                    menuRepository.save(menuExist);
                } else {
                    // Children get their parent set before the root is saved, so each carries the
                    // link to the row being written.
                    for (Menu child : menu.getChildren()) {
                        child.setParent(menu);
                    }
                    menuRepository.save(menu);
                }
            }
        }

        // 初始化按钮
        if (buttonRepository.findAll().size() == 0) {
            Reflections reflections = new Reflections("com.valdanix.platform.crm.controller");
            Set<Class<?>> classesList = reflections.getTypesAnnotatedWith(RestController.class);
            for (Class classes :  classesList) {
                Method[] methods = classes.getDeclaredMethods();
                // Stays empty for a class with no declared methods; in that case the method loop
                // below does nothing.
                String path = "";
                if (methods != null && methods.length != 0) {
                    // 获取方法的类路径
                    Class<?> declaringClass = methods[0].getDeclaringClass();
                    // The class-level RequestMapping supplies the path prefix; a class lacking it
                    // or its value is logged and skipped whole, with none of its buttons saved.
                    RequestMapping requestMapping = declaringClass.getAnnotation(RequestMapping.class);
                    if (requestMapping == null) {
                        logger.warn("请及时添加类: {}中RequestMapping注解", classes);
                        continue;
                    } else if (requestMapping.value() == null || requestMapping.value().length == 0) {
                        logger.warn("请及时添加类: {}中RequestMapping注解的value属性", classes);
                        continue;
                    }
                    path = requestMapping.value()[0];
                }

                for (Method method: methods) {
                    AccessMethod accessMethod = method.getAnnotation(AccessMethod.class);
                    ApiOperation apiOperation = method.getAnnotation(ApiOperation.class);
                    RequestMapping requestMapping = method.getAnnotation(RequestMapping.class);
                    // A method becomes a button only when it has an AccessMethod with a non-empty
                    // code and its own RequestMapping with a value; otherwise a warning is logged
                    // and the method is skipped.
                    if (accessMethod == null || StringUtils.isEmpty(accessMethod.code())) {
                        logger.warn("请及时添加类: {}中对方法: {}的权限控制", classes, method.getName());
                        continue;
                    } else if (requestMapping == null) {
                        logger.warn("请及时添加方法: {}中RequestMapping注解", method);
                        continue;
                    } else if (requestMapping.value() == null || requestMapping.value().length == 0) {
                        logger.warn("请及时添加方法: {}中RequestMapping注解的value属性", method);
                        continue;
                    }
                    Button button = buttonRepository.findByCode(accessMethod.code());
                    if (button == null) {
                        button = new Button();
                    }
                    // The stored code is upper-cased, and the path joins both mappings: a class
                    // "/role" and a method "/list" give "/role/list".
                    button.setCode(accessMethod.code().toUpperCase());
                    // Without ApiOperation the name and description are empty; with it the
                    // description is the title followed by 按钮.
                    button.setName(apiOperation == null ? "" : apiOperation.value());
                    button.setPath(path + requestMapping.value()[0]);
                    button.setDescription(apiOperation == null ? "" : apiOperation.value() + "按钮");
                    buttonRepository.save(button);
                }

            }
        }
    }


    /**
     * Converts the configured menu tree recursively, upper-casing each code and keeping
     * configuration order through the LinkedHashSet; a level whose child list is empty yields an
     * empty set.
     */
    public Set<Menu> getMenus(List<CrmProperties.Menu> menus) {
        Set<Menu> menuSet = new LinkedHashSet<>();
        for (CrmProperties.Menu menu : menus) {
            menuSet.add(new Menu(menu.getCode().toUpperCase(), menu.getName(), menu.getPath(), menu.getDescription(),
                    menu.getSort(), getMenus(menu.getChildren())
            ));
        }
        return menuSet;
    }

}
