#!/usr/bin/env bash
# Starts, on this machine only, the hosts the programs and tests need:
#   MariaDB (Debian mariadb-server) on 3306, user valdanix/valdanix allowed to create databases;
#   Redis (Debian redis-server) on 6379;
#   Kafka (real broker from Maven Central, with its ZooKeeper on 2181) on 9092;
#   MongoDB (mongo-java-server) on 27017;
#   Elasticsearch 7.6.2 node on 9200 (HTTP) / 9300 (transport), cluster name "valdanix";
#   Spring Cloud Config server (stubs/config-server, native profile) on 8888;
#   the stand-ins written in stubs/: UMS tenants (ums-server) on 8120, the file service
#   (file-server) on 8122, DingTalk's open API (dingtalk-server) on 8123, the SDS API (sds-server)
#   on 8125 and the /dms REST API (dms-api-server) on 8126;
# and installs Gradle (Debian), which the Gradle plug-in's test runs.
# Installs what is missing, leaves a host that already answers alone, and waits until each port
# answers. stubs/stop-hosts.sh stops them.
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=${VALDANIX_HOSTS_DIR:-/tmp/valdanix-hosts}
mkdir -p "$RUN"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() {
  local port=$1 name=$2 i
  for i in $(seq 1 180); do
    if up "$port"; then echo "$name is up on $port"; return 0; fi
    sleep 1
  done
  echo "$name did not come up on $port; see $RUN/$name.log" >&2
  tail -n 40 "$RUN/$name.log" >&2 || true
  return 1
}

missing=()
command -v mariadbd >/dev/null 2>&1 || command -v mysqld >/dev/null 2>&1 || missing+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || missing+=(redis-server)
command -v gradle >/dev/null 2>&1 || missing+=(gradle)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi

if ! up 3306; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  [ -d /var/lib/mysql/mysql ] || mysql_install_db --user=mysql >/dev/null
  nohup mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 > "$RUN/mariadb.log" 2>&1 &
  wait_port 3306 mariadb
  for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE USER IF NOT EXISTS 'valdanix'@'localhost' IDENTIFIED BY 'valdanix';
CREATE USER IF NOT EXISTS 'valdanix'@'127.0.0.1' IDENTIFIED BY 'valdanix';
GRANT ALL PRIVILEGES ON *.* TO 'valdanix'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'valdanix'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

if ! up 6379; then
  redis-server --port 6379 --bind 127.0.0.1 --daemonize yes --logfile "$RUN/redis.log" --dir "$RUN"
  wait_port 6379 redis
fi

if ! up 9092 || ! up 27017 || ! up 9200; then
  mvn -q -B -f stubs/hosts/pom.xml package dependency:build-classpath -DskipTests \
      -Dmdep.outputFile="$RUN/hosts.classpath" >/dev/null
  CP="stubs/hosts/target/classes:$(cat "$RUN/hosts.classpath")"
  start_java() {
    local name=$1 port=$2 cls=$3; shift 3
    if ! up "$port"; then
      nohup java -Xmx1g -cp "$CP" "$@" "com.valdanix.stubs.hosts.$cls" "$RUN/$name-data" > "$RUN/$name.log" 2>&1 &
      echo $! > "$RUN/$name.pid"
    fi
  }
  start_java kafka 9092 KafkaHost
  start_java mongo 27017 MongoHost
  start_java elasticsearch 9200 ElasticsearchHost -Dlog4j2.disable.jmx=true
  wait_port 9092 kafka
  wait_port 27017 mongo
  wait_port 9200 elasticsearch
fi
# Spring Boot launchers and stand-ins in stubs/: NAME PORT
start_boot() {
  local name=$1 port=$2
  if ! up "$port"; then
    mvn -q -B -f "stubs/$name/pom.xml" package -DskipTests
    nohup java -jar "stubs/$name/target/$name-1.0.0-SNAPSHOT.jar" > "$RUN/$name.log" 2>&1 &
    echo $! > "$RUN/$name.pid"
    STARTED+=("$name:$port")
  fi
}
STARTED=()
start_boot config-server 8888
start_boot ums-server 8120
start_boot file-server 8122
start_boot dingtalk-server 8123
start_boot sds-server 8125
start_boot dms-api-server 8126
for started in "${STARTED[@]}"; do wait_port "${started#*:}" "${started%%:*}"; done
echo "all hosts are up"
