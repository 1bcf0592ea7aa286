/*
 * Holds one static IdentityManager reference and returns it through a static getter.
 */
package com.valdanix.platform.gpsdata.core;

public class Context {

    private static IdentityManager identityManager;

    public static IdentityManager getIdentityManager() {
        return identityManager;
    }
}
