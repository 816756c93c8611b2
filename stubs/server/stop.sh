#!/bin/bash
# Stand-in for the app's backend: stops the server that stubs/server/run.sh started (by its pid
# in target/stub-server.pid). Run from the project root.
pidfile=target/stub-server.pid
if [ -f "$pidfile" ]; then
  pid=$(cat "$pidfile")
  if kill -0 "$pid" 2>/dev/null; then
    kill "$pid"
    for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f "$pidfile"
  echo "stub server stopped"
fi
