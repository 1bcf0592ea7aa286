/*
 * Turns an AccessMethod annotation on the invoked method into a single upper-cased
 * MethodConfigAttribute for the access voters.
 */
package com.valdanix.platform.crm.security;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.method.AbstractMethodSecurityMetadataSource;

public class MethodAnnotationSecurityMetadataSource extends AbstractMethodSecurityMetadataSource {
    @Override
    public Collection<ConfigAttribute> getAttributes(Method method, Class<?> targetClass) {
        AccessMethod accessMethod = method.getAnnotation(AccessMethod.class);
        if (accessMethod == null) {
            // Null for unannotated methods means they carry no attributes, so the voter is not
            // consulted for them.
            return null;
        }
        // Example: code "order:add" becomes "ORDER:ADD", which must equal a button code exactly.
        String methodCode = accessMethod.code().toUpperCase();
        return Collections.singleton(new MethodConfigAttribute(methodCode));
    }

    @Override
    public Collection<ConfigAttribute> getAllConfigAttributes() {
        return null;
    }
}
