/*
 * Builds ApiDesc trees by reflection over Spring MVC mapping annotations. Once its own application
 * context has finished refreshing, it describes every controller bean and stores the sorted list
 * in ApiDescContext for the export flows. parse can also be called directly on any class, as the
 * controller and tests do. Paths are combined the way Spring combines them. Parameters are
 * described from their binding annotations, with unannotated simple values counted as optional
 * query parameters.
 */
package com.valdanix.tool.autotest.core;

import com.valdanix.tool.autotest.api.ApiDesc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.MethodParameter;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.SynthesizingMethodParameter;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ValueConstants;

/**
 * Describes a controller's request mappings, and on start-up puts the descriptions of all the
 * program's controllers into {@link ApiDescContext}.
 */
public class ControllerParser implements ApplicationListener<ContextRefreshedEvent>, ApplicationContextAware {

    /**
     * Finds Java parameter names from compiled metadata; it can return null when the classes carry
     * no names.
     */
    private final ParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();

    /**
     * Kept to compare against the event's context in onApplicationEvent.
     */
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Only the program's own context: a Spring Cloud bootstrap parent or a child context
        // refreshes too.
        if (event.getApplicationContext() != applicationContext) {
            return;
        }
        List<ApiDesc> descs = new ArrayList<>();
        // getBeansWithAnnotation also finds @RestController beans, since that annotation is
        // meta-annotated with @Controller.
        for (Object controller : event.getApplicationContext().getBeansWithAnnotation(Controller.class).values()) {
            // getUserClass steps past a CGLIB proxy subclass, so names and annotations come from
            // the declared controller class.
            descs.add(parse(ClassUtils.getUserClass(controller)));
        }
        // Sorted by class name so the stored list and the workbook's sheet order stay the same
        // from run to run.
        descs.sort(Comparator.comparing(ApiDesc::getController));
        // Replaces the whole list rather than adding to it, so a second refresh does not duplicate
        // entries.
        ApiDescContext.me().setApiDescs(descs);
    }

    public ApiDesc parse(Class<?> controllerClass) {
        ApiDesc desc = new ApiDesc(controllerClass.getName());
        // Merged lookup also resolves composed annotations such as @GetMapping and their aliased
        // attributes.
        RequestMapping base = AnnotatedElementUtils.findMergedAnnotation(controllerClass, RequestMapping.class);
        // A controller without a class-level path gets one empty base, so method paths are used
        // unchanged.
        String[] basePaths = base == null || base.path().length == 0 ? new String[]{""} : base.path();
        // Includes inherited methods but leaves out bridge and synthetic methods and those of
        // Object. The sort below fixes the order, which reflection does not.
        Method[] methods = ReflectionUtils.getUniqueDeclaredMethods(controllerClass, ReflectionUtils.USER_DECLARED_METHODS);
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
            if (mapping == null) {
                continue;
            }
            ApiDesc.Api api = new ApiDesc.Api();
            api.setMethod(method.getName());
            api.setName(mapping.name());
            // An empty method path maps to the base itself: base /vortex/autotest and path "" give
            // /vortex/autotest.
            String[] paths = mapping.path().length == 0 ? new String[]{""} : mapping.path();
            for (String basePath : basePaths) {
                for (String path : paths) {
                    // As Spring joins them: "/a" and "b" map "/a/b".
                    boolean slash = !path.isEmpty() && !path.startsWith("/") && !basePath.endsWith("/");
                    api.getPaths().add(basePath + (slash ? "/" : "") + path);
                }
            }
            // Stays empty when the mapping declares no request method.
            Arrays.stream(mapping.method()).forEach(m -> api.getHttpMethods().add(m.name()));
            for (int i = 0; i < method.getParameterCount(); i++) {
                // SynthesizingMethodParameter resolves aliased annotation attributes, so
                // @RequestParam("deviceCode") reports deviceCode through name().
                ApiDesc.Param param = parseParam(new SynthesizingMethodParameter(method, i));
                if (param != null) {
                    api.getParams().add(param);
                }
            }
            desc.getApis().add(api);
        }
        return desc;
    }

    private ApiDesc.Param parseParam(MethodParameter parameter) {
        // Must run before getParameterName, which otherwise has no discoverer and returns null.
        parameter.initParameterNameDiscovery(nameDiscoverer);
        String type = parameter.getParameterType().getSimpleName();
        RequestParam requestParam = parameter.getParameterAnnotation(RequestParam.class);
        // The checks run in a fixed order and the first binding annotation found decides where the
        // parameter is read from.
        if (requestParam != null) {
            // A declared default value makes the parameter optional, even when required is left
            // true.
            return new ApiDesc.Param(name(requestParam.name(), parameter), type, "query",
                    requestParam.required() && ValueConstants.DEFAULT_NONE.equals(requestParam.defaultValue()));
        }
        PathVariable pathVariable = parameter.getParameterAnnotation(PathVariable.class);
        if (pathVariable != null) {
            return new ApiDesc.Param(name(pathVariable.name(), parameter), type, "path", pathVariable.required());
        }
        RequestBody requestBody = parameter.getParameterAnnotation(RequestBody.class);
        if (requestBody != null) {
            // @RequestBody has no name attribute, so the Java parameter name is used.
            return new ApiDesc.Param(parameter.getParameterName(), type, "body", requestBody.required());
        }
        RequestHeader requestHeader = parameter.getParameterAnnotation(RequestHeader.class);
        if (requestHeader != null) {
            return new ApiDesc.Param(name(requestHeader.name(), parameter), type, "header", requestHeader.required());
        }
        // Unannotated simple values are bound from the query string; other types (request,
        // response, model objects) are not described.
        if (BeanUtils.isSimpleProperty(parameter.getParameterType())) {
            return new ApiDesc.Param(parameter.getParameterName(), type, "query", false);
        }
        return null;
    }

    /**
     * An empty annotation name falls back to the discovered Java name, which can be null without
     * parameter metadata.
     */
    private static String name(String annotated, MethodParameter parameter) {
        return StringUtils.hasText(annotated) ? annotated : parameter.getParameterName();
    }
}
