#!/bin/bash
# Stand-in for the app's backend: compiles stubs/server with javac into target/stub-server and
# starts it in the background on 127.0.0.1 (ports 10080, 8387, 8384, 8280). Run from the
# project root. The pid goes to target/stub-server.pid, the log to target/stub-server/server.log.
set -e
out=target/stub-server
pidfile=target/stub-server.pid
ports="10080 8387 8384 8280"
up() { for p in $ports; do (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null || return 1; done; }
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null && up; then
  echo "stub server already running (pid $(cat "$pidfile"))"; exit 0
fi
rm -rf "$out/classes"
mkdir -p "$out/classes"
javac -encoding UTF-8 -d "$out/classes" stubs/server/src/stubserver/*.java
nohup java -Dfile.encoding=UTF-8 -cp "$out/classes" stubserver.Main stubs/server/data > "$out/server.log" 2>&1 &
echo $! > "$pidfile"
for i in $(seq 1 100); do
  if up; then echo "stub server running (pid $(cat "$pidfile"))"; exit 0; fi
  if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then break; fi
  sleep 0.2
done
echo "stub server did not start; log:" >&2
cat "$out/server.log" >&2
exit 1
