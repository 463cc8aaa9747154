#!/bin/bash
# Starts the stand-in API server (not the real service): stubs/backend/run.sh PORT [seed.json]
# Compiles stubs/backend/*.java with javac against the Gson jar the app uses (from ~/.m2, where
# `mvn -q test-compile` or any build of the app puts it) and runs it in the foreground.
# The app reaches it with the system property mitefen.api=http://127.0.0.1:PORT.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
gson="${HOME}/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar"
if [ ! -f "$gson" ]; then
  mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.9 >/dev/null
fi
out="$here/../../target/backend-classes"
mkdir -p "$out"
javac -nowarn -d "$out" -cp "$gson" "$here"/*.java
exec java -cp "$out:$gson" backend.BackendServer "$@"
