/*
 * ConfigAttribute carrying the method code from AccessMethod; the constructor rejects a null code
 * through Spring's Assert, which throws IllegalArgumentException.
 */
package com.valdanix.platform.crm.security;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.util.Assert;

public class MethodConfigAttribute implements ConfigAttribute {
    private String code;

    public MethodConfigAttribute(String code) {
        Assert.notNull(code, "the field code of the annotation AccessMethod should be provided");
        this.code = code;
    }

    @Override
    public String getAttribute() {
        return code;
    }
}
