package com.valdanix.stubs.cas;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the outside CAS sign-in service, which these machines don't have: signs UMS users in
 * and tells whose a token is (port 8121).
 */
@SpringBootApplication
public class CasServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(CasServerApplication.class, args);
    }
}
