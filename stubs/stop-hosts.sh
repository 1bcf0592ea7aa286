#!/usr/bin/env bash
# Stops what stubs/start-hosts.sh started: the Java hosts and stand-ins (by their pid files),
# Redis and MariaDB.
cd "$(dirname "$0")/.."
RUN=${VALDANIX_HOSTS_DIR:-/tmp/valdanix-hosts}
for pid in "$RUN"/*.pid; do
  [ -f "$pid" ] || continue
  kill "$(cat "$pid")" 2>/dev/null
  rm -f "$pid"
done
redis-cli -p 6379 shutdown nosave 2>/dev/null || true
mysqladmin -uroot shutdown 2>/dev/null || true
echo "hosts stopped"
