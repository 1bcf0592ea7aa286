/*
 * Compiles an Aviator formula and runs it with the map's variable values, returning whatever the
 * expression yields.
 */
package com.valdanix.platform.dss.util;

import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.Expression;

import java.util.Map;

public class ExpressionUtil {

    public static Object evaluate(String formula, Map<String, Object> valueMap){
        Expression expression = AviatorEvaluator.compile(formula);
        return expression.execute(valueMap);
    }
}
