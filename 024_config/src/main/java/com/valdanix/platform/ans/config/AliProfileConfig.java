package com.valdanix.platform.ans.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.Profile;

/**
 * 〈阿里环境profile配置〉
 */
@Configuration(value = "AnsDubboServiceConfig")
@Profile("ali")
@ImportResource(locations = {"classpath:dubbo-provider.xml"})
public class AliProfileConfig {

}
