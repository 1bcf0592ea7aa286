/*
 * Builds the single Redis template bean, named redisTemplate, from whatever RedisConnectionFactory
 * the Spring context supplies.
 */
package com.valdanix.platform.dis.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The RedisTemplate&lt;String, Object&gt; that DisCommonServiceImpl autowires: plain string keys
 * (FARR_&lt;tenant&gt;, F_A_C_&lt;tenant&gt;) and the JSON strings it stores as values.
 */
@Configuration
public class DisRedisConfig {

    /**
     * The bean is registered under the name redisTemplate, so injection by that name resolves to
     * this template.
     */
    @Bean(name = "redisTemplate")
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<String, Object>();
        template.setConnectionFactory(connectionFactory);
        // One StringRedisSerializer serves keys, values, hash keys and hash fields, so every part
        // is written to Redis and read back as a plain string.
        StringRedisSerializer serializer = new StringRedisSerializer();
        template.setKeySerializer(serializer);
        template.setValueSerializer(serializer);
        template.setHashKeySerializer(serializer);
        template.setHashValueSerializer(serializer);
        return template;
    }
}
