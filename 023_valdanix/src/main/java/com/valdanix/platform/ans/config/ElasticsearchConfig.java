/*
 * Spring Boot binds the vortex.ans.elasticsearch.* properties into this object through its
 * setters, including the nested nodes list and httpBasic block. nodes starts as an empty list and
 * httpBasic as a HttpBasic with enable false, so without any properties the getters return those
 * defaults rather than null, unless a setter is given null. Node and HttpBasic are plain holders
 * with no checks.
 */
package com.valdanix.platform.ans.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Elasticsearch settings of ANS (vortex.ans.elasticsearch.*): cluster name, transport nodes and
 * HTTP basic auth.
 */
@ConfigurationProperties(prefix = "vortex.ans.elasticsearch")
public class ElasticsearchConfig {

    /**
     * Null when the property is not set; nothing here supplies a default name.
     */
    private String clusterName;

    /**
     * Bound from indexed keys such as nodes[0].host and nodes[0].port, one Node per index, in
     * index order.
     */
    private List<Node> nodes = new ArrayList<>();

    /**
     * Bound from the http-basic keys under the prefix; the default object keeps getHttpBasic
     * usable when none are given.
     */
    private HttpBasic httpBasic = new HttpBasic();

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    public HttpBasic getHttpBasic() {
        return httpBasic;
    }

    public void setHttpBasic(HttpBasic httpBasic) {
        this.httpBasic = httpBasic;
    }

    /**
     * A node's host and transport port.
     */
    public static class Node {

        private String host;

        /**
         * A primitive int, so a node given without a port has port 0.
         */
        private int port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * HTTP basic auth: off unless enable is set.
     */
    public static class HttpBasic {

        /**
         * Defaults to false, so username and password are ignored unless this flag is set.
         */
        private boolean enable;

        private String username;

        private String password;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
