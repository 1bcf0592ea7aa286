package com.valdanix.stubs.ums;

import java.util.ArrayList;
import java.util.Collections;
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
 * Stand-in for the UMS staff, user and role endpoints and the tenant lookup by code (outside
 * service): staff members of a tenant, the sign-in users made for them, the users' UMS roles (the
 * user a tenant names as its administrator holds that tenant's "tenantRootRole") and the password
 * check the CAS stand-in signs users in with. Staff and users live in memory; tenants are those of
 * TenantController. Replies have the UMS form {result: 0 success / 1 failure, msg, data}.
 */
@RestController
public class UserStaffController {

    private final TenantController tenants;

    private final Map<String, Map<String, Object>> staff = new ConcurrentHashMap<>();

    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();

    public UserStaffController(TenantController tenants) {
        this.tenants = tenants;
    }

    /**
     * The tenant whose code the JSON body {"tenantCode": CODE} gives; data is null when there is none.
     */
    @PostMapping("/cloud/management/rest/tenant/getTenantByCode")
    public Map<String, Object> getTenantByCode(@RequestBody Map<String, Object> body) {
        Object code = body.get("tenantCode");
        for (Map<String, String> tenant : allTenants()) {
            if (code != null && code.toString().equals(tenant.get("tenantCode"))) {
                return reply(0, null, tenant);
            }
        }
        return reply(0, "tenant code " + code + " not found", null);
    }

    /**
     * Adds a staff member (code, name and an existing tenantId required; the code must be new).
     */
    @PostMapping("/cloud/management/staff/add")
    public Map<String, Object> addStaff(@RequestBody Map<String, Object> body) {
        if (isBlank(body.get("code")) || isBlank(body.get("name")) || isBlank(body.get("tenantId"))) {
            return reply(1, "code, name and tenantId are required", false);
        }
        if (tenant(body.get("tenantId").toString()) == null) {
            return reply(1, "tenant " + body.get("tenantId") + " not found", false);
        }
        synchronized (staff) {
            if (findStaffByCode(body.get("code").toString()) != null) {
                return reply(1, "staff code " + body.get("code") + " exists", false);
            }
            Map<String, Object> stored = new LinkedHashMap<>(body);
            stored.remove("password");
            stored.remove("userName");
            stored.put("id", UUID.randomUUID().toString().replace("-", ""));
            staff.put(stored.get("id").toString(), stored);
        }
        return reply(0, null, true);
    }

    /**
     * The staff member with this code; data is null when there is none.
     */
    @GetMapping("/cloud/management/staff/getStaffByCode")
    public Map<String, Object> getStaffByCode(@RequestParam("code") String code) {
        Map<String, Object> found = findStaffByCode(code);
        return reply(found == null ? 1 : 0, found == null ? "staff code " + code + " not found" : null, found);
    }

    /**
     * Adds an enabled user for an existing staff member (userName, password and staffId required;
     * the user name must be new, and a staff member has one user).
     */
    @PostMapping("/cloud/management/user/enableAdd")
    public Map<String, Object> enableAdd(@RequestBody Map<String, Object> body) {
        if (isBlank(body.get("userName")) || isBlank(body.get("password")) || isBlank(body.get("staffId"))) {
            return reply(1, "userName, password and staffId are required", false);
        }
        if (!staff.containsKey(body.get("staffId").toString())) {
            return reply(1, "staff " + body.get("staffId") + " not found", false);
        }
        synchronized (users) {
            for (Map<String, Object> user : users.values()) {
                if (body.get("userName").equals(user.get("userName"))) {
                    return reply(1, "user name " + body.get("userName") + " exists", false);
                }
                if (body.get("staffId").equals(user.get("staffId"))) {
                    return reply(1, "staff " + body.get("staffId") + " has a user", false);
                }
            }
            Map<String, Object> stored = new LinkedHashMap<>(body);
            stored.put("id", UUID.randomUUID().toString().replace("-", ""));
            stored.put("status", 0);
            users.put(stored.get("id").toString(), stored);
        }
        return reply(0, null, true);
    }

    /**
     * The user with this user name (without its password); data is null when there is none.
     */
    @GetMapping("/cloud/management/user/findByUserName")
    public Map<String, Object> findByUserName(@RequestParam("userName") String userName) {
        Map<String, Object> user = findUserByName(userName);
        return reply(0, null, user == null ? null : withoutPassword(user));
    }

    /**
     * The UMS roles of the user: "tenantRootRole" (roleType "1") when the user's staff member belongs
     * to a tenant that names this user name as its administrator, none otherwise.
     */
    @GetMapping("/cloud/management/user/role/dataList")
    public Map<String, Object> roles(@RequestParam("userId") String userId) {
        Map<String, Object> user = users.get(userId);
        if (user == null) {
            return reply(1, "user " + userId + " not found", null);
        }
        List<Map<String, Object>> roles = new ArrayList<>();
        Map<String, Object> person = staff.get(user.get("staffId").toString());
        Map<String, String> tenant = person == null ? null : tenant(String.valueOf(person.get("tenantId")));
        if (tenant != null && user.get("userName").equals(tenant.get("userName"))) {
            Map<String, Object> role = new LinkedHashMap<>();
            role.put("id", tenant.get("id") + "-root");
            role.put("code", "tenantRootRole");
            role.put("name", "tenant administrator");
            role.put("roleType", "1");
            roles.add(role);
        }
        return reply(0, null, roles);
    }

    /**
     * Checks a user name and password (the CAS stand-in's sign-in): the signed-in user's userId,
     * userName, and its staff member's staffId, name and tenantId; a failure reply when they don't
     * match an enabled user.
     */
    @PostMapping("/cloud/management/rest/np/user/checkPassword")
    public Map<String, Object> checkPassword(@RequestBody Map<String, Object> body) {
        Map<String, Object> user = isBlank(body.get("userName")) ? null : findUserByName(body.get("userName").toString());
        if (user == null || !String.valueOf(user.get("password")).equals(String.valueOf(body.get("password")))
                || !"0".equals(String.valueOf(user.get("status")))) {
            return reply(1, "wrong user name or password", null);
        }
        Map<String, Object> person = staff.get(user.get("staffId").toString());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.get("id"));
        info.put("userName", user.get("userName"));
        info.put("staffId", user.get("staffId"));
        info.put("name", person == null ? null : person.get("name"));
        info.put("tenantId", person == null ? null : person.get("tenantId"));
        return reply(0, null, info);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> allTenants() {
        Object data = tenants.getAllTenant().get("data");
        return data == null ? Collections.emptyList() : (List<Map<String, String>>) data;
    }

    private Map<String, String> tenant(String id) {
        for (Map<String, String> tenant : allTenants()) {
            if (id.equals(tenant.get("id"))) {
                return tenant;
            }
        }
        return null;
    }

    private Map<String, Object> findStaffByCode(String code) {
        for (Map<String, Object> person : staff.values()) {
            if (code.equals(person.get("code"))) {
                return person;
            }
        }
        return null;
    }

    private Map<String, Object> findUserByName(String userName) {
        for (Map<String, Object> user : users.values()) {
            if (userName.equals(user.get("userName"))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> withoutPassword(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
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
