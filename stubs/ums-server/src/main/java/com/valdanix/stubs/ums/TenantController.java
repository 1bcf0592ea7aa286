package com.valdanix.stubs.ums;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the UMS tenant endpoints (outside service): add a tenant, one tenant's details, the
 * list of all tenants. Tenants live in memory until the server stops. Replies have the UMS form
 * {result: 0 success / 1 failure, msg, data}.
 */
@RestController
public class TenantController {

    private final Map<String, Map<String, Object>> tenants = new ConcurrentHashMap<>();

    /**
     * Adds a tenant (tenantCode and tenantName required; other fields such as userName and status
     * are kept as given, a password is not). The tenant gets a new 32-character id unless the body
     * gives one of at most 32 characters, the length the tenant ids of the other services hold.
     * data is true when added, false when the id is too long or the code or id is already taken.
     */
    @PostMapping("/cloud/management/tenant/addBak")
    public Map<String, Object> addBak(@RequestBody Map<String, Object> tenant) {
        Object code = tenant.get("tenantCode");
        if (isBlank(code) || isBlank(tenant.get("tenantName"))) {
            return reply(1, "tenantCode and tenantName are required", false);
        }
        String id = isBlank(tenant.get("id")) ? UUID.randomUUID().toString().replace("-", "") : tenant.get("id").toString();
        if (id.length() > 32) {
            return reply(1, "tenant id " + id + " is longer than 32 characters", false);
        }
        synchronized (tenants) {
            if (tenants.containsKey(id)) {
                return reply(1, "tenant id " + id + " exists", false);
            }
            for (Map<String, Object> t : tenants.values()) {
                if (code.equals(t.get("tenantCode"))) {
                    return reply(1, "tenant code " + code + " exists", false);
                }
            }
            Map<String, Object> stored = new LinkedHashMap<>(tenant);
            stored.remove("password");
            stored.put("id", id);
            tenants.put(id, stored);
        }
        return reply(0, null, true);
    }

    /**
     * The tenant with this id; a failure reply when there is none.
     */
    @GetMapping("/cloud/management/tenant/loadTenantDtl")
    public Map<String, Object> loadTenantDtl(@RequestParam("id") String id) {
        Map<String, Object> tenant = tenants.get(id);
        if (tenant == null) {
            return reply(1, "tenant " + id + " not found", null);
        }
        return reply(0, null, tenant);
    }

    /**
     * Every tenant, as maps of their fields in text form.
     */
    @GetMapping("/cloud/management/rest/np/tenant/getAllTenant")
    public Map<String, Object> getAllTenant() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, Object> tenant : tenants.values()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : tenant.entrySet()) {
                row.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
            list.add(row);
        }
        return reply(0, null, list);
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    private static Map<String, Object> reply(int result, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
