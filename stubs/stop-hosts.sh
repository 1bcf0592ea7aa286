#!/usr/bin/env bash
# Stops the hosts that stubs/start-hosts.sh started: Kafka, MongoDB, Elasticsearch, the config
# server, Redis, MariaDB.
cd "$(dirname "$0")/.."
RUN=${VALDANIX_HOSTS_DIR:-/tmp/valdanix-hosts}
for name in kafka mongo elasticsearch config-server; do
  if [ -f "$RUN/$name.pid" ]; then kill "$(cat "$RUN/$name.pid")" 2>/dev/null; rm -f "$RUN/$name.pid"; fi
done
redis-cli -p 6379 shutdown nosave 2>/dev/null || true
mysqladmin -uroot shutdown 2>/dev/null || true
echo "hosts stopped"
