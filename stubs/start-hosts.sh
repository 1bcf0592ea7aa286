#!/usr/bin/env bash
# Starts, on this machine only, the hosts the programs and tests need:
#   MariaDB (Debian mariadb-server) on 3306, user valdanix/valdanix allowed to create databases;
#   Redis (Debian redis-server) on 6379;
#   Kafka (real broker from Maven Central, with its ZooKeeper on 2181) on 9092;
#   MongoDB (mongo-java-server) on 27017;
#   Elasticsearch 7.6.2 node on 9200 (HTTP) / 9300 (transport), cluster name "valdanix";
#   Spring Cloud Config server (stubs/config-server, native profile) on 8888;
#   the stand-ins written in stubs/: UMS tenants, users and staff (ums-server) on 8120, CAS
#   sign-in (cas-server) on 8121, the file service
#   (file-server) on 8122, DingTalk's open API (dingtalk-server) on 8123, the Baidu TSDB data API
#   (tsdb-server) on 8124, the SDS API (sds-server)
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

# Java hosts (stubs/hosts) and Spring Boot launchers and stand-ins (stubs/NAME): NAME PORT.
# Only what is down is built (with the modules it needs) and started; a Boot jar runs from a copy
# in $RUN, so a later build of the project does not pull it from under the running server.
JAVA_HOSTS="kafka:9092:KafkaHost mongo:27017:MongoHost elasticsearch:9200:ElasticsearchHost"
BOOT_HOSTS="config-server:8888 ums-server:8120 cas-server:8121 file-server:8122 dingtalk-server:8123 tsdb-server:8124 sds-server:8125 dms-api-server:8126"
modules=()
for h in $JAVA_HOSTS; do
  IFS=: read -r name port cls <<<"$h"
  up "$port" || { modules+=(stubs/hosts); rm -rf "$RUN/hosts-classes"; break; }
done
for h in $BOOT_HOSTS; do IFS=: read -r name port <<<"$h"; up "$port" || modules+=("stubs/$name"); done
if [ ${#modules[@]} -gt 0 ]; then
  (IFS=,; mvn -q -B install -DskipTests -pl "${modules[*]}" -am)
fi
STARTED=()
for h in $JAVA_HOSTS; do
  IFS=: read -r name port cls <<<"$h"
  up "$port" && continue
  if [ ! -d "$RUN/hosts-classes" ]; then
    mvn -q -B -f stubs/hosts/pom.xml dependency:build-classpath -DincludeScope=runtime \
        -Dmdep.outputFile="$RUN/hosts.classpath" >/dev/null
    mkdir -p "$RUN/hosts-classes" && cp -r stubs/hosts/target/classes/. "$RUN/hosts-classes/"
  fi
  nohup java -Xmx1g -Dlog4j2.disable.jmx=true -cp "$RUN/hosts-classes:$(cat "$RUN/hosts.classpath")" \
      "com.valdanix.stubs.hosts.$cls" "$RUN/$name-data" > "$RUN/$name.log" 2>&1 &
  echo $! > "$RUN/$name.pid"
  STARTED+=("$name:$port")
done
for h in $BOOT_HOSTS; do
  IFS=: read -r name port <<<"$h"
  up "$port" && continue
  cp "stubs/$name/target/$name-1.0.0-SNAPSHOT.jar" "$RUN/$name.jar"
  nohup java -jar "$RUN/$name.jar" > "$RUN/$name.log" 2>&1 &
  echo $! > "$RUN/$name.pid"
  STARTED+=("$name:$port")
done
for started in "${STARTED[@]}"; do wait_port "${started#*:}" "${started%%:*}"; done
echo "all hosts are up"
