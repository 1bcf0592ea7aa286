package com.valdanix.platform.mns.util;

/**
 * Anchor class of the MNS utilities; HttpHandler uses its class loader to probe for optional libraries.
 */
public class MnsUtils {
}
