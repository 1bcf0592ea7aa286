/*
 * A Spring component that builds the shared button cache from the injected repository once the
 * context refresh event fires. It also stores the application context in a static field so static
 * code can reach it. The refresh event can fire more than once, but AllButtonsUtil.init ignores
 * calls after the first one.
 */
package com.valdanix.platform.device.cloud.web.listener;

import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;

import javax.annotation.Resource;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * springboot启动完成时候的监听器
 */

@Component
public class ContextRefreshedEventListener implements ApplicationListener<ContextRefreshedEvent>, ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Resource
    private ButtonRepository buttonRepository;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // When the repository was not injected, init is skipped and the button cache stays
        // unbuilt.
        if (null != buttonRepository) {
            AllButtonsUtil.init(buttonRepository);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.applicationContext = context;
    }

    /**
     * Returns null until Spring has called setApplicationContext.
     */
    public static ApplicationContext getApplicationContext(){
        return applicationContext;
    }

}
