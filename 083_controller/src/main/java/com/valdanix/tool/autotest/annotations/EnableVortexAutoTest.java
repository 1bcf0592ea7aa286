package com.valdanix.tool.autotest.annotations;

import com.valdanix.tool.autotest.controller.VortexAutoTestController;
import com.valdanix.tool.autotest.core.ApiExcelManager;
import com.valdanix.tool.autotest.core.ApiUpdateFlowManager;
import com.valdanix.tool.autotest.core.ControllerParser;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Put on a configuration class: imports the autotest tool's controller (GET /vortex/autotest*)
 * and the beans behind it into the program.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({VortexAutoTestController.class, ControllerParser.class, ApiExcelManager.class, ApiUpdateFlowManager.class})
public @interface EnableVortexAutoTest {
}
