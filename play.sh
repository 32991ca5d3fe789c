#!/usr/bin/env bash
# Builds the game, starts the stand-in server (stubs/QuizServer.java) and opens the game in
# MicroEmulator's window with its HTTP pointed at the stand-in through a proxy setting.
set -e
cd "$(dirname "$0")"
port=${PORT:-8089}
mvn -q package -DskipTests
java stubs/QuizServer.java "$port" &
trap 'kill $!' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp target/microemulator-2.0.4.jar org.microemu.app.Main \
	--resizableDevice 360 640 --appclasspath target/classes com.renbefen.wbtrivia.TriviaMidlet
