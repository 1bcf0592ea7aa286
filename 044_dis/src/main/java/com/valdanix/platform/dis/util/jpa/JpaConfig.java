package com.valdanix.platform.dis.util.jpa;

import com.valdanix.platform.dis.util.jpa.factory.BaseRepositoryFactoryBean;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * <B>ORM相关</B>
 *
 *
 */
@ConditionalOnProperty(prefix = "spring.datasource", name = "url")
@Configuration
@EnableJpaRepositories(value = "com.valdanix", repositoryFactoryBeanClass = BaseRepositoryFactoryBean.class)
public class JpaConfig {
    
}
