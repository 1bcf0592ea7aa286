/*
 * Spring Boot binds the crm.* properties into this object tree. Ding holds the DingTalk open API
 * settings, with Login nested inside it. Menus form a list whose entries nest recursively through
 * children. Every nested object and list starts non-null, so binding fills existing instances and
 * callers can read down the tree without null checks, unless a setter is given null.
 */
package com.valdanix.platform.crm.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The crm.* settings: the DingTalk open API and sign-in app, and the menus seeded at start.
 */
@ConfigurationProperties(prefix = "crm")
public class CrmProperties {

    /**
     * A default instance lets crm.ding.* bind into it, and getDing returns non-null even when
     * nothing is configured.
     */
    private Ding ding = new Ding();

    /**
     * Empty when no crm.menus entries are set. crm.menus[0].code binds the first menu's code.
     */
    private List<Menu> menus = new ArrayList<>();

    public Ding getDing() {
        return ding;
    }

    public void setDing(Ding ding) {
        this.ding = ding;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    /**
     * DingTalk open API: base url, HTTP method of the token call, the corp app's key and secret,
     * and the sign-in (scan code) app.
     */
    public static class Ding {
        /**
         * The DingTalk base URL.
         */
        private String url;
        private String method;
        /**
         * The corp app's key; it is sent together with appsecret.
         */
        private String appkey;
        private String appsecret;
        /**
         * Non-null by default, so crm.ding.login.* binds without the properties having to create
         * it.
         */
        private Login login = new Login();

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getAppsecret() {
            return appsecret;
        }

        public void setAppsecret(String appsecret) {
            this.appsecret = appsecret;
        }

        public Login getLogin() {
            return login;
        }

        public void setLogin(Login login) {
            this.login = login;
        }

        /**
         * App id and secret of the DingTalk sign-in app.
         */
        public static class Login {
            /**
             * crm.ding.login.app-id binds here through relaxed binding.
             */
            private String appId;
            private String appSecret;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppSecret() {
                return appSecret;
            }

            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }
        }
    }

    /**
     * One configured menu with its sub-menus.
     */
    public static class Menu {
        /**
         * Each menu's code, name, path and description are bound as plain text.
         */
        private String code;
        private String name;
        private String path;
        private String description;
        /**
         * A boxed Integer, so a menu without a configured sort stays null instead of 0.
         */
        private Integer sort;
        /**
         * Sub-menus use this same class, so the tree can be any depth.
         * crm.menus[0].children[1].name binds the second child of the first menu, and a leaf keeps
         * an empty list.
         */
        private List<Menu> children = new ArrayList<>();

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public List<Menu> getChildren() {
            return children;
        }

        public void setChildren(List<Menu> children) {
            this.children = children;
        }
    }
}
