package com.valdanix.stubs.cas;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the CAS sign-in endpoints (outside service): sign-in with a user name and password,
 * which the UMS stand-in checks, giving a new token; the user of a token; sign-out. Tokens live in
 * memory until the server stops. Replies have the form {result: 0 success / 1 failure, msg, data}.
 */
@RestController
public class CasController {

    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();

    private final RestTemplate rest = new RestTemplate();

    @Value("${ums.url}")
    private String umsUrl;

    /**
     * Signs a user in: data is {token, user} when UMS accepts the user name and password, where user
     * holds userId, userName, name, staffId and tenantId.
     */
    @PostMapping("/cas/login")
    @SuppressWarnings("unchecked")
    public Map<String, Object> login(@RequestParam("userName") String userName, @RequestParam("password") String password) {
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("userName", userName);
        credentials.put("password", password);
        Map<String, Object> checked = rest.postForObject(umsUrl + "/cloud/management/rest/np/user/checkPassword",
                credentials, Map.class);
        if (checked == null || !Integer.valueOf(0).equals(checked.get("result")) || checked.get("data") == null) {
            return reply(1, checked == null ? "UMS did not answer" : String.valueOf(checked.get("msg")), null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (Map<String, Object>) checked.get("data"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", checked.get("data"));
        return reply(0, null, data);
    }

    /**
     * The user the token (header "Authorization: Bearer TOKEN", or the bare token) belongs to; a
     * failure reply for an unknown token.
     */
    @GetMapping("/cas/user/getUserByToken")
    public Map<String, Object> getUserByToken(@RequestHeader(value = "Authorization", required = false) String authorization) {
        String token = token(authorization);
        Map<String, Object> user = token == null ? null : tokens.get(token);
        if (user == null) {
            return reply(1, "unknown token", null);
        }
        return reply(0, null, user);
    }

    /**
     * Drops the token; data is true when it was known.
     */
    @PostMapping("/cas/logout")
    public Map<String, Object> logout(@RequestHeader(value = "Authorization", required = false) String authorization) {
        String token = token(authorization);
        return reply(0, null, token != null && tokens.remove(token) != null);
    }

    private static String token(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) {
            return null;
        }
        String value = authorization.trim();
        return value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value;
    }

    private static Map<String, Object> reply(int result, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
