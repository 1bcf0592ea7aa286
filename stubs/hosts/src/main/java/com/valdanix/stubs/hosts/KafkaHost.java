package com.valdanix.stubs.hosts;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * Starts the real Kafka broker (from Maven Central) on localhost:9092, with the ZooKeeper it needs
 * on localhost:2181, both in this JVM. Topics are created on demand. Data lives under the folder
 * given as the first argument and lasts as long as the process: it is cleared at start, since a
 * broker killed with its ZooKeeper leaves a registration and a cluster id the next start refuses.
 */
public class KafkaHost {

    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "target/kafka-data");
        if (dataDir.exists()) {
            try (Stream<Path> files = Files.walk(dataDir.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }

        ZooKeeperServer zooKeeper = new ZooKeeperServer(new File(dataDir, "zookeeper"), new File(dataDir, "zookeeper"), 2000);
        ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("localhost", 2181), 100);
        factory.startup(zooKeeper);

        Properties props = new Properties();
        props.put("broker.id", "0");
        props.put("zookeeper.connect", "localhost:2181");
        props.put("listeners", "PLAINTEXT://localhost:9092");
        props.put("advertised.listeners", "PLAINTEXT://localhost:9092");
        props.put("log.dirs", new File(dataDir, "kafka-logs").getAbsolutePath());
        props.put("auto.create.topics.enable", "true");
        props.put("num.partitions", "1");
        props.put("offsets.topic.replication.factor", "1");
        // One partition for the group offsets: the default 50 take a fresh broker long to create
        // when the first consumer group joins.
        props.put("offsets.topic.num.partitions", "1");
        props.put("transaction.state.log.replication.factor", "1");
        props.put("transaction.state.log.min.isr", "1");
        props.put("group.initial.rebalance.delay.ms", "0");
        KafkaServerStartable broker = new KafkaServerStartable(KafkaConfig.fromProps(props));
        broker.startup();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            broker.shutdown();
            factory.shutdown();
        }));
        broker.awaitShutdown();
    }
}
