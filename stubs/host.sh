#!/bin/sh
# Stand-in for the platform host: builds the module, then makes one call through kd.bos.framework.Host,
# e.g. stubs/host.sh taxc totf DeclareService generate '{...}'
set -e
cd "$(dirname "$0")/.."
build=$(mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt 2>&1) || { echo "$build" >&2; exit 1; }
exec java -cp "target/classes:$(cat target/classpath.txt)" kd.bos.framework.Host "$@"
