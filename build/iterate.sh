#!/bin/bash
# Recomputes build/excluded.txt and build/excluded-tests.txt: compiles, adds each file the compilers name in an
# error, and repeats until the build is green. It only adds: delete lines first to try files again.
cd "$(dirname "$0")/.."
L=target/iterate.log
step() { # $1 goal, $2 staged dir, $3 list
  for i in $(seq 1 30); do
    mvn -o -DskipTests "$1" -Dstyle.color=never > $L 2>&1 || true
    grep -q 'BUILD SUCCESS' $L && return 0
    new=$(grep -E '^\[ERROR\] ' $L | grep -oE "/target/$2/[^:]+\.(kt|java)" | sed "s|.*/target/$2/||; s/[\$]/?/g" | sort -u)
    [ -n "$new" ] || { grep ERROR $L | head; return 1; }
    echo "$3: +$(echo "$new" | wc -l)"
    { cat "$3"; echo "$new"; } | grep -v '^$' | sort -u > $L.x && mv $L.x "$3"
  done
  return 1
}
mkdir -p target
step compile src build/excluded.txt && step test-compile test-src build/excluded-tests.txt
