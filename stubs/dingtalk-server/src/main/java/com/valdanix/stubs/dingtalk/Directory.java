/*
 * Reads the whole directory from the dingtalk.directory resource once, at construction, and
 * afterwards only answers lookups over those lists, so departments and members never change while
 * this stub runs, unlike DingTalk, where the company's directory is edited live.
 */
package com.valdanix.stubs.dingtalk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * Stand-in for DingTalk's open API: the directory it serves (apps, departments, users), read
 * once from dingtalk.directory.
 */
@Component
public class Directory {

    private final Data data;

    public Directory(@Value("${dingtalk.directory}") Resource resource) throws IOException {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try (InputStream in = resource.getInputStream()) {
            this.data = mapper.readValue(in, Data.class);
        }
    }

    public boolean isApp(String appkey, String appsecret) {
        return data.apps.stream().anyMatch(a -> a.appkey.equals(appkey) && a.appsecret.equals(appsecret));
    }

    public Optional<LoginApp> loginApp(String appId) {
        return data.loginApps.stream().filter(a -> a.appId.equals(appId)).findFirst();
    }

    public Optional<Department> department(long id) {
        return data.departments.stream().filter(d -> d.id == id).findFirst();
    }

    /**
     * Sub-departments of a department: direct ones, or all below it when recursive.
     */
    public List<Department> children(long id, boolean recursive) {
        List<Department> result = new ArrayList<>();
        for (Department d : data.departments) {
            if (d.parentid != null && d.parentid == id) {
                result.add(d);
                if (recursive) {
                    result.addAll(children(d.id, true));
                }
            }
        }
        return result;
    }

    public List<User> members(long departmentId) {
        List<User> result = new ArrayList<>();
        for (User u : data.users) {
            if (u.department.contains(departmentId)) {
                result.add(u);
            }
        }
        return result;
    }

    public Optional<User> user(String userid) {
        return data.users.stream().filter(u -> u.userid.equals(userid)).findFirst();
    }

    /** Whole directory as stored. */
    public static class Data {
        public List<App> apps = new ArrayList<>();
        public List<LoginApp> loginApps = new ArrayList<>();
        public List<Department> departments = new ArrayList<>();
        public List<User> users = new ArrayList<>();
    }

    /** Corp app that may fetch access tokens. */
    public static class App {
        public String appkey;
        public String appsecret;
    }

    /** Scan-code sign-in app; its secret signs getuserinfo_bycode calls. */
    public static class LoginApp {
        public String appId;
        public String appSecret;
    }

    /** A department; parentid is null for the company root. */
    public static class Department {
        public long id;
        public String name;
        public Long parentid;
    }

    /** A member of the company. */
    public static class User {
        public String userid;
        public String unionid;
        public String name;
        public String mobile;
        public String position;
        public List<Long> department = new ArrayList<>();
        public boolean isAdmin;
        public boolean isBoss;
        public boolean isSenior;
        public List<Long> leaderInDepts = new ArrayList<>();
    }
}
