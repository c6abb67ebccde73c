#!/usr/bin/env bash
# Stand-in local server for the app's tests and start: runs a private PostgreSQL cluster and the real
# parse-server (index.js) on 127.0.0.1, then loads the seed data. Idempotent: what already runs is
# left running. Works as root (PostgreSQL then runs as the `postgres` user) or as a plain user.
#   PARSE_PORT   parse-server port (default: the port in settings.env, 1337)
#   PARSE_PG_DIR where the cluster lives (default: /tmp/rjsq-parse-pg-<hash of this folder>)
# Prints the server URL and writes it to .run/url. Logs: .run/server.log, .run/postgres.log.
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$HERE/.run"
PORT="${PARSE_PORT:-$(sed -n 's#^PARSE_URL=http://[^:/]*:\([0-9]*\)/.*#\1#p' "$HERE/settings.env")}"
PORT="${PORT:-1337}"
PG_DIR="${PARSE_PG_DIR:-/tmp/rjsq-parse-pg-$(printf '%s' "$HERE" | cksum | cut -d' ' -f1)}"
PGDATA="$PG_DIR/data"
PGDB=parse

mkdir -p "$RUN"
cd /  # every path below is absolute; the postgres user may not be able to enter the caller's folder
log() { echo "[parse-server] $*" >&2; }
die() { log "ERROR: $*"; exit 1; }

# ---- PostgreSQL binaries (Debian's postgresql package) ----
find_pgbin() {
  local d
  for d in /usr/lib/postgresql/15/bin /usr/lib/postgresql/*/bin; do
    if [ -x "$d/initdb" ] && [ -x "$d/pg_ctl" ] && [ -x "$d/psql" ]; then PGBIN="$d"; return 0; fi
  done
  return 1
}
if ! find_pgbin; then
  [ "$(id -u)" = 0 ] || die "PostgreSQL is missing; install it: apt-get install -y postgresql"
  log "installing postgresql (apt-get)"
  apt-get update >>"$RUN/apt.log" 2>&1
  DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql >>"$RUN/apt.log" 2>&1 \
    || die "apt-get install postgresql failed; see $RUN/apt.log"
  find_pgbin || die "PostgreSQL binaries not found after install"
fi
command -v node >/dev/null || die "node (20.18+) is missing"
command -v npm >/dev/null || die "npm is missing"

# PostgreSQL refuses to run as root: run its server tools as `postgres` then.
AS_PG=()
if [ "$(id -u)" = 0 ]; then
  id postgres >/dev/null 2>&1 || useradd --system --no-create-home --shell /usr/sbin/nologin postgres
  AS_PG=(runuser -u postgres --)
fi

free_port() {
  node -e 'const s=require("net").createServer();s.listen(0,"127.0.0.1",()=>{console.log(s.address().port);s.close()})'
}

# ---- private PostgreSQL cluster ----
mkdir -p "$PG_DIR"
chmod 700 "$PG_DIR"
[ "$(id -u)" = 0 ] && chown postgres: "$PG_DIR"
if [ ! -s "$PGDATA/PG_VERSION" ]; then
  log "creating PostgreSQL cluster in $PGDATA"
  rm -rf "$PGDATA"
  "${AS_PG[@]}" "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 \
    >>"$RUN/postgres.log" 2>&1 || die "initdb failed; see $RUN/postgres.log"
fi
if "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  PGPORT="$(sed -n 4p "$PGDATA/postmaster.pid")"
else
  PGPORT="$(free_port)"
  log "starting PostgreSQL on 127.0.0.1:$PGPORT"
  "${AS_PG[@]}" "$PGBIN/pg_ctl" -D "$PGDATA" -w -t 60 \
    -o "-p $PGPORT -k $PG_DIR -c listen_addresses=127.0.0.1" start >>"$RUN/postgres.log" 2>&1 \
    || die "PostgreSQL did not start; see $RUN/postgres.log"
fi
PSQL=("$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -qtA)
if [ "$("${PSQL[@]}" -d postgres -c "SELECT 1 FROM pg_database WHERE datname='$PGDB'")" != 1 ]; then
  "${PSQL[@]}" -d postgres -c "CREATE DATABASE $PGDB" >/dev/null
fi
DATABASE_URI="postgres://postgres@127.0.0.1:$PGPORT/$PGDB"

# ---- node packages ----
if [ ! -d "$HERE/node_modules/parse-server" ] || [ ! -d "$HERE/node_modules/express" ]; then
  log "npm ci"
  (cd "$HERE" && npm ci --no-audit --no-fund >>"$RUN/npm.log" 2>&1) || die "npm ci failed; see $RUN/npm.log"
fi

# ---- parse-server ----
URL="http://127.0.0.1:$PORT/parse"
healthy() {
  node -e 'fetch(process.argv[1],{signal:AbortSignal.timeout(3000)}).then(r=>r.json()).then(j=>process.exit(j.status==="ok"?0:1),()=>process.exit(1))' \
    "$URL/health" 2>/dev/null
}
ours_running() {
  local pid
  pid="$(cat "$RUN/server.pid" 2>/dev/null || true)"
  [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q "$HERE/index.js"
}

if ours_running && [ "$(cat "$RUN/server.port" 2>/dev/null)" = "$PORT" ] \
   && [ "$(cat "$RUN/server.db" 2>/dev/null)" = "$DATABASE_URI" ] && healthy; then
  log "parse-server already running at $URL"
else
  if ours_running; then
    log "restarting parse-server (port or database changed)"
    kill "$(cat "$RUN/server.pid")" 2>/dev/null || true
    sleep 1
  fi
  healthy && die "port $PORT already answers but is not this server; set PARSE_PORT"
  log "starting parse-server on 127.0.0.1:$PORT (log: $RUN/server.log)"
  echo "---- $(date -u +%FT%TZ) start" >>"$RUN/server.log"
  cd "$HERE"
  DATABASE_URI="$DATABASE_URI" PARSE_PORT="$PORT" PARSE_STATE_DIR="$RUN" \
    setsid nohup node "$HERE/index.js" >>"$RUN/server.log" 2>&1 </dev/null &
  echo $! >"$RUN/server.pid"
  cd /
  echo "$PORT" >"$RUN/server.port"
  echo "$DATABASE_URI" >"$RUN/server.db"
  for _ in $(seq 1 120); do
    healthy && break
    ours_running || { tail -n 30 "$RUN/server.log" >&2; die "parse-server exited; see $RUN/server.log"; }
    sleep 0.5
  done
  healthy || die "parse-server did not answer at $URL/health; see $RUN/server.log"
fi

# ---- seed data ----
(cd "$HERE" && PARSE_PORT="$PORT" PARSE_STATE_DIR="$RUN" node "$HERE/seed.js") || die "seeding failed"

echo "$URL" >"$RUN/url"
echo "$URL"
