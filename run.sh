#!/usr/bin/env bash
# Builds if needed and runs one program against the stand-ins on this machine:
#   ./run.sh core          the stand-ins (platform, DNS) and the client core (Ctrl-C stops them)
#   ./run.sh versioncheck  VersionCheck against the platform stand-in
#   ./run.sh initdb        InitDB against PostgreSQL and the Mongo stand-in
#   ./run.sh filldb        FillDBwithTestData against PostgreSQL
#   ./run.sh agent         the stand-ins, the client core and the agent (without a display, under
#                          Xvfb with trayer as the tray host)
#   ./run.sh applet        the platform and DNS stand-ins and the applet in its host window
#   ./run.sh stress        the KDC and platform stand-ins and StressBandwidthServer (Ctrl-C stops it)
# Programs read their files from target/resources, a copy of src/main/resources, so a run never
# writes into tracked files; the stand-in keeps its files in target/platform.
set -eu
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ] || [ -n "$(find src pom.xml -newer target/classpath.txt -print -quit)" ]; then
  mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
fi
[ -d target/resources ] || cp -r src/main/resources target/resources
JAVA=(java --add-opens java.base/java.lang=ALL-UNNAMED -Duser.timezone=UTC -Ddns.server=127.0.0.1 -Dcl.bralator.adkintun.resources.dir=target/resources
      -cp "target/classes:target/test-classes:$(cat target/classpath.txt)")
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
trap 'exit 130' INT TERM
run() { "$@" & pids+=($!); wait $!; }
platform() {
  python3 stubs/platform.py --state target/platform & pids+=($!)
  for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && return; sleep 0.1; done
}
mongo() {
  "${JAVA[@]}" cl.bralator.adkintun.stubs.MongoStandIn & pids+=($!)
  for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/27017) 2>/dev/null && return; sleep 0.1; done
}
dns() {
  dnsmasq --conf-file=stubs/dnsmasq.conf --keep-in-foreground --pid-file= & pids+=($!)
}
case "${1:-}" in
  core) platform; dns; run "${JAVA[@]}" cl.bralator.adkintun.client.Main ;;
  versioncheck) platform; run "${JAVA[@]}" cl.bralator.adkintun.client.util.VersionCheck ;;
  initdb) mongo; run "${JAVA[@]}" cl.bralator.adkintun.entities.init.InitDB ;;
  filldb) run "${JAVA[@]}" cl.bralator.adkintun.entities.init.FillDBwithTestData ;;
  agent) platform; dns; "${JAVA[@]}" cl.bralator.adkintun.client.Main & pids+=($!)
    if [ -z "${DISPLAY:-}" ]; then
      Xvfb :99 -screen 0 1024x768x24 & pids+=($!); export DISPLAY=:99; sleep 1
      trayer --edge top --align right --widthtype request --transparent false & pids+=($!); sleep 1
    fi
    run "${JAVA[@]}" cl.bralator.adkintun.client.agent.Main ;;
  applet) platform; dns; run "${JAVA[@]}" cl.bralator.adkintun.stubs.AppletHost cl.bralator.adkintun.client.applet.AdkintunApplet ;;
  stress) platform
    run_kdc() { "${JAVA[@]}" cl.bralator.adkintun.stubs.KdcStandIn target/kdc & pids+=($!); }
    rm -f target/kdc/krb5.conf; run_kdc
    for _ in $(seq 100); do [ -f target/kdc/krb5.conf ] && (exec 3<>/dev/tcp/127.0.0.1/6088) 2>/dev/null && break; sleep 0.1; done
    run "${JAVA[@]}" -Djava.security.krb5.conf=target/kdc/krb5.conf -Djdk.net.hosts.file=stubs/hosts \
      cl.bralator.adkintun.client.util.StressBandwidthServer ;;
  *) sed -n '2,12p' "$0"; exit 2 ;;
esac
