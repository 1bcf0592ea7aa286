/*
 * Spring Boot entry point whose component scan picks up the handler and mapper beans in the
 * packages below this one.
 */
package com.valdanix.platform.dsms;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DsmsTaskApplication {
    public static void main(String[] args){
        SpringApplication.run(DsmsTaskApplication.class,args);
    }
}
