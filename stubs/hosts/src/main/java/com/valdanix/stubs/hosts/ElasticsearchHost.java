package com.valdanix.stubs.hosts;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

import java.util.Collections;

/**
 * Starts an Elasticsearch 7.6.2 node from the server jars on Maven Central: HTTP on
 * localhost:9200, transport on localhost:9300, cluster name "valdanix" (what ANS is set to),
 * single-node discovery. Data lives under the folder given as the first argument.
 */
public class ElasticsearchHost {

    public static final String CLUSTER_NAME = "valdanix";

    public static void main(String[] args) throws Exception {
        String home = args.length > 0 ? args[0] : "target/elasticsearch";
        Settings settings = Settings.builder()
                .put("path.home", home)
                .put("cluster.name", CLUSTER_NAME)
                .put("node.name", "valdanix-node")
                .put("network.host", "localhost")
                .put("http.port", 9200)
                .put("transport.port", 9300)
                .put("discovery.type", "single-node")
                .put("http.type", "netty4")
                .put("transport.type", "netty4")
                .build();
        Node node = new Node(InternalSettingsPreparer.prepareEnvironment(settings, Collections.emptyMap(), null,
                () -> "valdanix-node"), Collections.singletonList(Netty4Plugin.class), true) {
        };
        node.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        Thread.currentThread().join();
    }
}
