/*
 * Serves DingTalk-shaped oapi replies from the fixed Directory, and keeps access tokens and
 * sign-in codes only in this process's memory, so a restart invalidates every token and code it
 * handed out.
 */
package com.valdanix.stubs.dingtalk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Stand-in for DingTalk's open API: the oapi calls CRM makes, answered from the Directory with
 * DingTalk's reply shape ({"errcode":0,"errmsg":"ok",...}; errcode other than 0 on failure).
 * Tokens and sign-in codes live in memory.
 */
@RestController
public class OapiController {

    private static final long CODE_TTL_MILLIS = TimeUnit.MINUTES.toMillis(5);
    private static final long SIGNATURE_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(10);

    private final Directory directory;
    private final long tokenExpiresIn;
    /** access token -> expiry (epoch millis). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** sign-in code -> pending sign-in. */
    private final Map<String, PendingSignIn> codes = new ConcurrentHashMap<>();

    public OapiController(Directory directory, @Value("${dingtalk.token-expires-in}") long tokenExpiresIn) {
        this.directory = directory;
        this.tokenExpiresIn = tokenExpiresIn;
    }

    /** Access token of a corp app, checked against its key and secret. */
    @RequestMapping("/gettoken")
    public Map<String, Object> getToken(@RequestParam(required = false) String appkey,
                                        @RequestParam(required = false) String appsecret) {
        if (appkey == null || appsecret == null || !directory.isApp(appkey, appsecret)) {
            return error(40089, "不合法的corpid或corpsecret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Token lifetime comes from dingtalk.token-expires-in in this stub, unlike DingTalk, whose
        // access tokens last 7200 seconds.
        tokens.put(token, System.currentTimeMillis() + tokenExpiresIn * 1000);
        Map<String, Object> reply = ok();
        reply.put("access_token", token);
        reply.put("expires_in", tokenExpiresIn);
        return reply;
    }

    /** Sub-departments of id (all levels below it with fetch_child=true). */
    @RequestMapping("/department/list")
    public Map<String, Object> departmentList(@RequestParam(name = "access_token", required = false) String accessToken,
                                              @RequestParam(required = false, defaultValue = "1") long id,
                                              @RequestParam(name = "fetch_child", required = false, defaultValue = "false") boolean fetchChild) {
        if (!validToken(accessToken)) {
            return invalidToken();
        }
        if (!directory.department(id).isPresent()) {
            return error(60003, "部门不存在");
        }
        List<Map<String, Object>> departments = new ArrayList<>();
        for (Directory.Department d : directory.children(id, fetchChild)) {
            Map<String, Object> department = new LinkedHashMap<>();
            department.put("id", d.id);
            department.put("name", d.name);
            department.put("parentid", d.parentid);
            // Both flags are always false here, whatever the department, while DingTalk reports
            // each department's own settings.
            department.put("createDeptGroup", false);
            department.put("autoAddUser", false);
            departments.add(department);
        }
        Map<String, Object> reply = ok();
        reply.put("department", departments);
        return reply;
    }

    /** Userids of a department's direct members. */
    @RequestMapping("/user/getDeptMember")
    public Map<String, Object> deptMember(@RequestParam(name = "access_token", required = false) String accessToken,
                                          @RequestParam long deptId) {
        if (!validToken(accessToken)) {
            return invalidToken();
        }
        if (!directory.department(deptId).isPresent()) {
            return error(60003, "部门不存在");
        }
        Map<String, Object> reply = ok();
        reply.put("userIds", directory.members(deptId).stream().map(u -> u.userid).collect(Collectors.toList()));
        return reply;
    }

    /** Details of one user, with isLeaderInDepts as DingTalk writes it: {deptId:true|false,...}. */
    @RequestMapping("/user/get")
    public Map<String, Object> user(@RequestParam(name = "access_token", required = false) String accessToken,
                                    @RequestParam String userid) {
        if (!validToken(accessToken)) {
            return invalidToken();
        }
        Optional<Directory.User> found = directory.user(userid);
        if (!found.isPresent()) {
            return error(60121, "找不到该用户");
        }
        Directory.User u = found.get();
        Map<String, Object> reply = ok();
        reply.put("userid", u.userid);
        reply.put("unionid", u.unionid);
        reply.put("name", u.name);
        reply.put("mobile", u.mobile);
        reply.put("position", u.position);
        reply.put("department", u.department);
        reply.put("isAdmin", u.isAdmin);
        reply.put("isBoss", u.isBoss);
        reply.put("isSenior", u.isSenior);
        reply.put("isLeaderInDepts", u.department.stream()
                .map(d -> d + ":" + u.leaderInDepts.contains(d)).collect(Collectors.joining(",", "{", "}")));
        // Every user is reported active in this stub, whereas DingTalk gives false for members who
        // have not activated their account.
        reply.put("active", true);
        return reply;
    }

    /**
     * The user's side of scan-code sign-in: `userid` confirms signing in to app `appid`, and gets a
     * one-time code (valid five minutes), sent to redirect_uri as ?code=...&state=... when given.
     */
    @RequestMapping("/connect/qrconnect")
    public ResponseEntity<Map<String, Object>> qrConnect(@RequestParam String appid, @RequestParam String userid,
                                                         @RequestParam(name = "redirect_uri", required = false) String redirectUri,
                                                         @RequestParam(required = false) String state) {
        // Here qrconnect takes the signing-in userid as a parameter and confirms at once, unlike
        // DingTalk, which shows a QR page that the user scans in the DingTalk app; without
        // redirect_uri the code comes back as JSON.
        if (!directory.loginApp(appid).isPresent()) {
            return ResponseEntity.ok(error(40035, "不合法的appid"));
        }
        if (!directory.user(userid).isPresent()) {
            return ResponseEntity.ok(error(60121, "找不到该用户"));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new PendingSignIn(appid, userid, System.currentTimeMillis() + CODE_TTL_MILLIS));
        if (redirectUri != null) {
            String location = UriComponentsBuilder.fromUriString(redirectUri).queryParam("code", code)
                    .queryParam("state", state == null ? "" : state).build().toUriString();
            return ResponseEntity.status(HttpStatus.FOUND).header("Location", location).build();
        }
        Map<String, Object> reply = ok();
        reply.put("code", code);
        return ResponseEntity.ok(reply);
    }

    /**
     * Exchanges a sign-in code for the user's nick, openid and unionid. The call is signed by the
     * sign-in app: signature = Base64(HmacSHA256(timestamp, appSecret)), accessKey = appId.
     */
    @RequestMapping("/sns/getuserinfo_bycode")
    public Map<String, Object> userInfoByCode(@RequestParam(required = false) String accessKey,
                                              @RequestParam(required = false) String timestamp,
                                              @RequestParam(required = false) String signature,
                                              @RequestParam(name = "tmp_auth_code", required = false) String codeParam,
                                              @RequestBody(required = false) Map<String, Object> body) throws Exception {
        Optional<Directory.LoginApp> app = accessKey == null ? Optional.empty() : directory.loginApp(accessKey);
        if (!app.isPresent()) {
            return error(40035, "不合法的accessKey");
        }
        if (timestamp == null || signature == null
                || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > SIGNATURE_WINDOW_MILLIS
                || !signature.equals(sign(timestamp, app.get().appSecret))) {
            return error(853002, "签名校验失败");
        }
        String code = codeParam != null ? codeParam : body == null ? null : (String) body.get("tmp_auth_code");
        PendingSignIn pending = code == null ? null : codes.remove(code);
        if (pending == null || pending.expires < System.currentTimeMillis() || !pending.appId.equals(accessKey)) {
            return error(40078, "不存在的临时授权码");
        }
        Directory.User u = directory.user(pending.userid).orElseThrow(IllegalStateException::new);
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("nick", u.name);
        // The openid is built from the userid and main_org_auth_high_level is always true here,
        // whereas DingTalk issues its own openid and reports the user's real authentication level.
        userInfo.put("openid", "open-" + u.userid);
        userInfo.put("unionid", u.unionid);
        userInfo.put("main_org_auth_high_level", true);
        Map<String, Object> reply = ok();
        reply.put("user_info", userInfo);
        return reply;
    }

    static String sign(String timestamp, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
    }

    private boolean validToken(String accessToken) {
        Long expires = accessToken == null ? null : tokens.get(accessToken);
        return expires != null && expires > System.currentTimeMillis();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", 0);
        reply.put("errmsg", "ok");
        return reply;
    }

    private static Map<String, Object> invalidToken() {
        return error(40014, "不合法的access_token");
    }

    private static Map<String, Object> error(int errcode, String errmsg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", errcode);
        reply.put("errmsg", errmsg);
        return reply;
    }

    /** A confirmed scan waiting to be exchanged. */
    private static final class PendingSignIn {
        final String appId;
        final String userid;
        final long expires;

        PendingSignIn(String appId, String userid, long expires) {
            this.appId = appId;
            this.userid = userid;
            this.expires = expires;
        }
    }
}
