#!/usr/bin/env bash
# Stops the replacement of the app's server (stubs/server/server.py) that start.sh started, by the
# pid in target/stub-server/server.pid.
set -euo pipefail

AQUI="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PID_ARCHIVO="$(cd "$AQUI/../.." && pwd)/target/stub-server/server.pid"

if [ ! -f "$PID_ARCHIVO" ]; then
    echo "stub server not running (no pid file)"
    exit 0
fi
PID="$(cat "$PID_ARCHIVO")"
if kill -0 "$PID" 2>/dev/null; then
    kill "$PID"
    for _ in $(seq 1 25); do
        kill -0 "$PID" 2>/dev/null || break
        sleep 0.2
    done
    if kill -0 "$PID" 2>/dev/null; then
        kill -9 "$PID" 2>/dev/null || true
    fi
    echo "stub server stopped (pid $PID)"
else
    echo "stub server was not running"
fi
rm -f "$PID_ARCHIVO"
