#!/bin/bash
# Compiles EVERY source file (build/excluded.txt ignored) in a scratch copy, so that each file's own errors show
# although the file can't enter the build yet. Usage: build/probe.sh [kt|java] ; output in target/probe/.
# kt: one Kotlin compile of all files -> kt.err. java: javac of all Java files against the classes of the normal
# build (run `mvn -o -DskipTests compile` first) -> java.err; an error naming a still-excluded Kotlin class there
# only means that class isn't compiled.
cd "$(dirname "$0")/.."
R=$PWD; P=$R/target/probe; M=${1:-kt}
rm -rf $P; mkdir -p $P/tree
tar --exclude=./target --exclude=./.git -cf - . | ( cd $P/tree && tar xf - )
: > $P/tree/build/excluded.txt; : > $P/tree/build/excluded-tests.txt
if [ $M = kt ]; then
  ( cd $P/tree && mvn -o -DskipTests compile -Dstyle.color=never > $P/mvn.log 2>&1 )
  grep -E '^\[ERROR\] .*\.kt: \(' $P/mvn.log | sed "s|$P/tree/target/src/||; s|^\[ERROR\] ||" | sort -u > $P/kt.err
  wc -l < $P/kt.err
else
  mvn -o -q dependency:build-classpath -Dmdep.outputFile=$P/cp.txt > /dev/null
  ( cd $P/tree && find src/main/java stubs -name '*.java' > $P/javafiles.txt &&
    javac -d $P/out -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -cp $R/target/classes:$(cat $P/cp.txt) \
      @$P/javafiles.txt > $P/javac.log 2>&1 )
  grep -E '^(src/main/java|stubs)/.*\.java:[0-9]+: error' $P/javac.log > $P/java.err
  wc -l < $P/java.err
fi
