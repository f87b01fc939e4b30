#!/usr/bin/env bash
# Starts the replacement of the app's server (stubs/server/server.py, written from the app's calls)
# on https://ws.example.gob.ar = 127.0.0.1:443. Makes, under target/stub-server/ of the project:
# server.p12 (key for ws.example.gob.ar, kept between runs), server.crt and server.key (PEM for
# Python), truststore.p12 (the JVM's trust store, password changeit), server.pid and server.log.
# Does nothing if the server already answers. The JVM then needs:
#   -Djdk.net.hosts.file=stubs/server/hosts
#   -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail

AQUI="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RAIZ="$(cd "$AQUI/../.." && pwd)"
DIR="$RAIZ/target/stub-server"
mkdir -p "$DIR"
# The address is the one the hosts file gives the server's name (127.0.0.1 unless changed there).
DIRECCION="$(awk '!/^#/ && $2 == "ws.example.gob.ar" {print $1; exit}' "$AQUI/hosts")"

responde() {
    python3 - "$DIR/server.crt" "$DIRECCION" <<'PY' 2>/dev/null
import socket, ssl, sys
contexto = ssl.create_default_context(cafile=sys.argv[1])
with socket.create_connection((sys.argv[2], 443), timeout=3) as s:
    with contexto.wrap_socket(s, server_hostname="ws.example.gob.ar") as t:
        t.sendall(b"POST /api/ticket/auth HTTP/1.1\r\nHost: ws.example.gob.ar\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
        sys.exit(0 if t.recv(64).startswith(b"HTTP/1.1 401") else 1)
PY
}

if [ -f "$DIR/server.crt" ] && responde; then
    echo "stub server already running (https://ws.example.gob.ar -> 127.0.0.1:443)"
    exit 0
fi

if [ ! -f "$DIR/server.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -dname CN=ws.example.gob.ar \
        -ext SAN=dns:ws.example.gob.ar -validity 30 -storetype PKCS12 \
        -keystore "$DIR/server.p12" -storepass changeit >/dev/null 2>&1
fi

# Everything derived from the key is made again whenever the key is newer.
if [ ! -f "$DIR/server.crt" ] || [ "$DIR/server.p12" -nt "$DIR/server.crt" ] \
        || [ ! -f "$DIR/server.key" ] || [ ! -f "$DIR/truststore.p12" ]; then
    rm -f "$DIR/server.crt" "$DIR/server.key" "$DIR/truststore.p12"
    keytool -exportcert -rfc -alias server -keystore "$DIR/server.p12" -storetype PKCS12 \
        -storepass changeit -file "$DIR/server.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias ws.example.gob.ar -file "$DIR/server.crt" \
        -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
    # keytool of JDK 11.0.12+ writes PBES2/AES stores that OpenSSL 3 reads as they are; older
    # stores need OpenSSL 3's legacy provider.
    if ! openssl pkcs12 -in "$DIR/server.p12" -nodes -nocerts -passin pass:changeit \
            -out "$DIR/server.key" 2>/dev/null; then
        openssl pkcs12 -legacy -in "$DIR/server.p12" -nodes -nocerts -passin pass:changeit \
            -out "$DIR/server.key"
    fi
    chmod 600 "$DIR/server.key"
fi

if [ -f "$DIR/server.pid" ] && kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; then
    # A process from an earlier start that does not answer: stop it before starting again.
    kill "$(cat "$DIR/server.pid")" 2>/dev/null || true
    sleep 1
fi
rm -f "$DIR/server.pid"

nohup python3 "$AQUI/server.py" --direccion "$DIRECCION" --puerto 443 --certificado "$DIR/server.crt" --clave "$DIR/server.key" \
    --estado "$DIR" >>"$DIR/server.log" 2>&1 </dev/null &
echo $! >"$DIR/server.pid"

for _ in $(seq 1 50); do
    if responde; then
        echo "stub server started (pid $(cat "$DIR/server.pid"), log $DIR/server.log)"
        exit 0
    fi
    if ! kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; then
        break
    fi
    sleep 0.2
done
echo "stub server did not start; see $DIR/server.log" >&2
tail -n 20 "$DIR/server.log" >&2 || true
exit 1
