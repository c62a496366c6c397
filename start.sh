#!/usr/bin/env bash
# Runs ControllerTester against the stand-in catalogue server (stubs/CatalogueServer.java serving
# stubs/catalogue), reached through the JVM proxy setting, and stops the server afterwards.
# Build first (mvn -q compile). Usage: bash start.sh <dir> <appId> <s|a>
set -u
cd "$(dirname "$0")"
port=${CATALOGUE_PORT:-8089}
java stubs/CatalogueServer.java stubs/catalogue "$port" > /dev/null &
server=$!
trap 'kill $server 2> /dev/null; wait $server 2> /dev/null' EXIT
for i in $(seq 150); do
	(exec 3<> "/dev/tcp/127.0.0.1/$port") 2> /dev/null && break
	sleep 0.2
done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/classes:$(cat target/classpath.txt)" \
	com.dorvanex.mvc.controllers.estrella.ControllerTester "$@"
