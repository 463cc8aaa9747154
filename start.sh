#!/usr/bin/env bash
# The start command (README "Start command"): starts the backend replacement (or reuses the one
# answering on the port), boots the app under Robolectric pointed at it (src/test/java/com/mitefen/
# start/StartRunner.java), launches the launcher activity, an activity or a deep link, runs the
# steps and prints each screen.
#   ./start.sh [--port N] [--seed FILE] [--rebuild] [--user EMAIL --password PW] [--settle N]
#              [--no-apps] [--extra KEY=VALUE]
#              [TARGET] [STEP...]
set -uo pipefail
cd "$(dirname "$0")"
PORT=${START_PORT:-8765}
SEED=${START_SEED:-stubs/backend/seed.json}
REBUILD=0
ARGS=()
while [ $# -gt 0 ]; do
  case "$1" in
    --port) PORT=$2; shift 2 ;;
    --seed) SEED=$2; shift 2 ;;
    --rebuild) REBUILD=1; shift ;;
    *) ARGS+=("$1"); shift ;;
  esac
done
mkdir -p target/start

# The backend replacement: reused when something answers on the port, so runs share its state.
if ! (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; then
  if [ -x stubs/backend/run.sh ]; then
    echo "starting the backend on port $PORT with $SEED (log target/start/backend.log)"
    # fds 8 and 9 closed: a lock held on them (the build slot's, the build lock) must not live on in the server
    setsid nohup stubs/backend/run.sh "$PORT" "$SEED" > target/start/backend.log 2>&1 < /dev/null 8>&- 9>&- &
    echo $! > target/start/backend.pid
    for _ in $(seq 1 120); do
      (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break
      sleep 0.5
    done
  else
    echo "no backend replacement (stubs/backend/run.sh) here: the app's calls will fail"
  fi
fi

# Compiles only when a source changed since the last build of this script (one build at a time).
STAMP=target/start/built
exec 9> target/start/build.lock
flock 9
if [ $REBUILD = 1 ] || [ ! -f target/test-classes/com/mitefen/start/StartRunner.class ] || [ ! -f $STAMP ] \
   || [ -n "$(find src stubs build pom.xml -newer $STAMP -print -quit)" ]; then
  echo "compiling (mvn test-compile, a few minutes)..."
  touch target/start/building
  if ! mvn -B -q test-compile > target/start/build.log 2>&1; then
    grep -E "ERROR|error:" target/start/build.log | head -40
    exit 1
  fi
  mv target/start/building $STAMP
fi
flock -u 9

RUN=target/start/run.$$
printf '%s\n' ${ARGS[@]+"${ARGS[@]}"} > $RUN.args
mvn -B -q -o surefire:test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.args="$PWD/$RUN.args" -Dstart.out="$PWD/$RUN.screen" \
  -Dmitefen.api="http://127.0.0.1:$PORT" > $RUN.log 2>&1
RC=$?
if [ -s $RUN.screen ]; then
  cat $RUN.screen
  cp $RUN.screen target/start/screen.txt
else
  tail -40 $RUN.log
fi
rm -f $RUN.args $RUN.screen $RUN.log target/surefire-reports/*StartRunner*
exit $RC
