/*
 * Sets up Spring Session for this app with three beans: a header-based session id resolver, an
 * in-memory session repository, and MustFirstFilter, registered on every path ahead of other
 * filters.
 */
package com.valdanix.platform.device.cloud.web.config.session;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.MapSessionRepository;
import org.springframework.session.config.annotation.web.http.EnableSpringHttpSession;
import org.springframework.session.web.http.HttpSessionIdResolver;

@Configuration
@EnableSpringHttpSession
public class HttpSessionConfig {

    @Bean
    public HttpSessionIdResolver httpSessionStrategy() {
        return new MyHeaderHttpSessionStrategy();
    }

    @Bean
    public MapSessionRepository sessionRepository() {
        return new MyMapSessionRepository();
    }

    @Bean
    public FilterRegistrationBean filterRegistrationBean1(){
      FilterRegistrationBean filterRegistrationBean=  new FilterRegistrationBean();
        // Inside a @Configuration class this call goes through the bean proxy, so the registration
        // wraps the same MustFirstFilter singleton bean rather than a second instance.
        filterRegistrationBean.setFilter(myFirstFilter());
        filterRegistrationBean.addUrlPatterns("/*");
        // The smallest possible order runs this filter before filters with higher order values,
        // including the session filter whose repository reads the thread-local id this filter
        // sets.
        filterRegistrationBean.setOrder(Integer.MIN_VALUE);
      return filterRegistrationBean;
    }

    @Bean
    public MustFirstFilter myFirstFilter(){
        return new MustFirstFilter();
    }
}
