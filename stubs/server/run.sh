#!/usr/bin/env bash
# Starts or stops the backend stand-in (stubs/server/StubServer.java) as its own JVM process.
#   stubs/server/run.sh          (re)start it in the background with fresh state from data.json,
#                                wait until it answers, print the flags the app's JVM needs
#   stubs/server/run.sh stop     stop it (pid in target/stub-server/server.pid)
#   stubs/server/run.sh flags    print the app-JVM flags only
# Ports: STUB_HTTP_PORTS (default 80 and 9060, the live posts host's port) and STUB_HTTPS_PORTS (default 443), comma lists.
# The self-signed certificate (names = every host in stubs/server/hosts) and the trust store
# (the JDK's CA certificates plus that certificate) are made under target/stub-tls/ when missing.
set -euo pipefail
cd "$(dirname "$0")/../.."
ROOT=$PWD
SRC=stubs/server
OUT=target/stub-server
TLS=target/stub-tls
PIDF=$OUT/server.pid
PASS=changeit
HTTP_PORTS=${STUB_HTTP_PORTS:-80,9060}
HTTPS_PORTS=${STUB_HTTPS_PORTS:-443}
GSON_JAR=${GSON_JAR:-${HOME}/.m2/repository/com/google/code/gson/gson/2.8.0/gson-2.8.0.jar}

flags() {
  echo "-Djdk.net.hosts.file=$ROOT/$SRC/hosts -Djavax.net.ssl.trustStore=$ROOT/$TLS/truststore.p12" \
       "-Djavax.net.ssl.trustStorePassword=$PASS -Djavax.net.ssl.trustStoreType=PKCS12"
}

stop() {
  if [ -f "$PIDF" ]; then
    pid=$(cat "$PIDF")
    if kill "$pid" 2>/dev/null; then
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
      echo "stand-in stopped (pid $pid)"
    fi
    rm -f "$PIDF"
  fi
}

make_tls() {
  mkdir -p "$TLS"
  if [ -f "$TLS/server.p12" ] && [ -f "$TLS/truststore.p12" ] && [ "$TLS/server.p12" -nt "$SRC/hosts" ]; then
    return
  fi
  rm -f "$TLS/server.p12" "$TLS/server.crt" "$TLS/truststore.p12"
  san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$SRC/hosts")ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend.example" \
    -ext "SAN=$san" -keystore "$TLS/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$TLS/server.p12" -storepass $PASS -file "$TLS/server.crt" >/dev/null 2>&1
  java_home=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
  keytool -importkeystore -srckeystore "$java_home/lib/security/cacerts" -srcstorepass $PASS \
    -destkeystore "$TLS/truststore.p12" -deststoretype PKCS12 -deststorepass $PASS -noprompt >/dev/null 2>&1 || true
  keytool -importcert -alias backend-stand-in -file "$TLS/server.crt" -keystore "$TLS/truststore.p12" \
    -storetype PKCS12 -storepass $PASS -noprompt >/dev/null 2>&1
}

start() {
  stop
  mkdir -p "$OUT/classes"
  if [ ! -f "$GSON_JAR" ]; then
    mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.0
  fi
  areas=$(cd "$SRC" && ls *.java | sed 's/\.java$//' | { grep -vx StubServer || true; } | paste -sd, -)
  if [ ! -f "$OUT/classes/StubServer.class" ] || [ -n "$(find "$SRC" -name '*.java' -newer "$OUT/classes/StubServer.class")" ]; then
    rm -rf "$OUT/classes" && mkdir -p "$OUT/classes"
    javac -nowarn -d "$OUT/classes" -cp "$GSON_JAR" "$SRC"/*.java
  fi
  make_tls
  nohup java -cp "$OUT/classes:$GSON_JAR" -Dstub.data="$SRC/data.json" -Dstub.areas="$areas" \
    -Dstub.httpPorts="$HTTP_PORTS" -Dstub.httpsPorts="$HTTPS_PORTS" \
    -Dstub.keystore="$TLS/server.p12" -Dstub.storepass=$PASS StubServer >"$OUT/server.log" 2>&1 &
  echo $! >"$PIDF"
  port=${HTTP_PORTS%%,*}
  for _ in $(seq 100); do
    if curl -sf -o /dev/null "http://127.0.0.1:$port/app_conf"; then
      echo "stand-in running (pid $(cat "$PIDF")), log $OUT/server.log"
      echo "app JVM flags: $(flags)"
      return
    fi
    kill -0 "$(cat "$PIDF")" 2>/dev/null || break
    sleep 0.1
  done
  echo "stand-in did not start; see $OUT/server.log" >&2
  cat "$OUT/server.log" >&2
  stop
  exit 1
}

case "${1:-start}" in
  start) start ;;
  stop) stop ;;
  flags) flags ;;
  *) echo "usage: $0 [start|stop|flags]" >&2; exit 2 ;;
esac
