#!/bin/bash
# Starts the stand-ins of Server.java (router-defaults backend on 443, house-ads server on 1337,
# HTTPS on 127.0.0.1 as app-backend.example, with a self-signed certificate made here), waits until
# both listen, runs the command given and stops them when it ends: bash stubs/run.sh mvn test
here=$(cd "$(dirname "$0")" && pwd)
work=$(mktemp -d)
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 30 -storetype PKCS12 \
    -keystore "$work/backend.p12" -storepass changeit -keypass changeit -dname CN=app-backend.example \
    -ext SAN=dns:app-backend.example,dns:localhost,ip:127.0.0.1 > "$work/keytool.log" 2>&1 \
    || { cat "$work/keytool.log"; exit 1; }
java "$here/Server.java" "$here" "$work/backend.p12" > "$work/server.log" 2>&1 &
server=$!
trap 'kill $server 2> /dev/null; rm -rf "$work"' EXIT
until (echo > /dev/tcp/127.0.0.1/443 && echo > /dev/tcp/127.0.0.1/1337) 2> /dev/null; do
    kill -0 $server 2> /dev/null || { cat "$work/server.log"; exit 1; }
    sleep 0.2
done
"$@"
