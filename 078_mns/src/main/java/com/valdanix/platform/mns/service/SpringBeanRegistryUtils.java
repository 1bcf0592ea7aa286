/*
 * Stores the Spring application context in a static field when Spring calls setApplicationContext.
 * This lets static code without injection fetch the device Feign client bean.
 */
package com.valdanix.platform.mns.service;

import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringBeanRegistryUtils implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringBeanRegistryUtils.context = context;
    }

    /**
     * Throws IllegalStateException until Spring has set the context, for example when called
     * before this component exists; getBean itself fails if no single matching bean exists.
     */
    public static IDisDeviceFeignClient getDeviceClient(){
        if(context != null){
            return context.getBean(IDisDeviceFeignClient.class);
        }
        throw new IllegalStateException("No device client available");
    }
}
