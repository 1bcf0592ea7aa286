package com.valdanix.tool.autotest.core;

import com.valdanix.tool.autotest.api.ApiDesc;

import java.util.Collections;
import java.util.List;

/**
 * Holds the descriptions of all controllers of the running program; ControllerParser fills it
 * when the application context is refreshed.
 */
public class ApiDescContext {

    private static final ApiDescContext INSTANCE = new ApiDescContext();

    private volatile List<ApiDesc> apiDescs = Collections.emptyList();

    public static ApiDescContext me() {
        return INSTANCE;
    }

    public List<ApiDesc> getApiDescs() {
        return apiDescs;
    }

    public void setApiDescs(List<ApiDesc> apiDescs) {
        this.apiDescs = Collections.unmodifiableList(apiDescs);
    }
}
