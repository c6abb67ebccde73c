#!/usr/bin/env bash
# Stand-in local server: stops what start.sh started (parse-server, then the private PostgreSQL
# cluster). With --wipe it also deletes the cluster and .run, so the next start.sh begins afresh.
set -uo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$HERE/.run"
PG_DIR="${PARSE_PG_DIR:-/tmp/rjsq-parse-pg-$(printf '%s' "$HERE" | cksum | cut -d' ' -f1)}"
PGDATA="$PG_DIR/data"
cd /
log() { echo "[parse-server] $*" >&2; }

pid="$(cat "$RUN/server.pid" 2>/dev/null || true)"
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null \
   && tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q "$HERE/index.js"; then
  log "stopping parse-server (pid $pid)"
  kill "$pid"
  for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
fi
rm -f "$RUN/server.pid"

PGBIN=""
for d in /usr/lib/postgresql/15/bin /usr/lib/postgresql/*/bin; do
  if [ -x "$d/pg_ctl" ]; then PGBIN="$d"; break; fi
done
AS_PG=()
[ "$(id -u)" = 0 ] && AS_PG=(runuser -u postgres --)
if [ -n "$PGBIN" ] && [ -s "$PGDATA/PG_VERSION" ] \
   && "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  log "stopping PostgreSQL ($PGDATA)"
  "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
fi

if [ "${1:-}" = "--wipe" ]; then
  log "wiping $PG_DIR and $RUN"
  rm -rf "$PG_DIR" "$RUN"
fi
