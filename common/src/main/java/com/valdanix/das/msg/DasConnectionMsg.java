package com.valdanix.das.msg;

import java.util.HashMap;

/**
 * A device's connection to or disconnection from a DAS server, as the DAS reports it.
 */
public class DasConnectionMsg extends HashMap<String, Object> implements IMsg {

    private static final long serialVersionUID = 1L;
}
