/*
 * Keeps the codes of factors without a fixed value, in input order; factors carrying a fixed value
 * are dropped, and a null list throws.
 */
package com.valdanix.platform.dss.util;

import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {

    public static List<String> getValidFactorCodesByDevice(List<FactorDssDto> factors) {
        List<String> filterFactors = new ArrayList<>();
        for (FactorDssDto factor : factors) {
            if (factor.getFixedValue() == null){
                filterFactors.add(factor.getFactorCode());
            }
        }
        return filterFactors;
    }
}
