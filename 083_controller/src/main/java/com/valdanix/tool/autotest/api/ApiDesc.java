/*
 * Plain data tree describing controllers: ApiDesc holds Api entries, and each Api holds Param
 * entries. ControllerParser fills it. The controller returns it as JSON, and ApiExcelManager
 * flattens it into one sheet row per parameter. Every list starts empty rather than null, so the
 * parser can add to it directly and the writer can loop over it without null checks.
 */
package com.valdanix.tool.autotest.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one controller: its class and, per request mapping, the paths, HTTP methods,
 * mapping name and parameters.
 */
public class ApiDesc {

    /**
     * Fully qualified class name. The Excel writer uses only the part after the last dot as the
     * sheet name, so two packages can share a simple name.
     */
    private String controller;
    /**
     * Empty until the parser adds one entry per mapped method.
     */
    private List<Api> apis = new ArrayList<>();

    public ApiDesc() {
    }

    public ApiDesc(String controller) {
        this.controller = controller;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public List<Api> getApis() {
        return apis;
    }

    public void setApis(List<Api> apis) {
        this.apis = apis;
    }

    /**
     * One request mapping of the controller.
     */
    public static class Api {
        /**
         * Java method name; the parser sorts mappings by it.
         */
        private String method;
        /**
         * The mapping's name attribute, an empty string when the annotation sets none.
         */
        private String name;
        /**
         * Every class-level path combined with every method path. With bases /a and /b and paths x
         * and y, this holds /a/x, /a/y, /b/x, /b/y.
         */
        private List<String> paths = new ArrayList<>();
        /**
         * Names of the declared request methods, such as GET. It stays empty when the mapping
         * lists none, which in Spring means any method matches.
         */
        private List<String> httpMethods = new ArrayList<>();
        private List<Param> params = new ArrayList<>();

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getPaths() {
            return paths;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public List<String> getHttpMethods() {
            return httpMethods;
        }

        public void setHttpMethods(List<String> httpMethods) {
            this.httpMethods = httpMethods;
        }

        public List<Param> getParams() {
            return params;
        }

        public void setParams(List<Param> params) {
            this.params = params;
        }
    }

    /**
     * One parameter of a request mapping; in is where it is read from: query, path, body or header.
     */
    public static class Param {
        private String name;
        private String type;
        /**
         * Set by the parser to query, path, body or header.
         */
        private String in;
        /**
         * For query parameters this is false whenever a default value is declared, even if
         * required is true.
         */
        private boolean required;

        public Param() {
        }

        public Param(String name, String type, String in, boolean required) {
            this.name = name;
            this.type = type;
            this.in = in;
            this.required = required;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIn() {
            return in;
        }

        public void setIn(String in) {
            this.in = in;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }
    }
}
