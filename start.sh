#!/usr/bin/env bash
# Starts the score server's stand-in (stubs/ScoreServer) and the game in MicroEmulator's window,
# with the game's HTTP requests sent through the stand-in; stops the stand-in when the game ends.
# Build first with: mvn package
set -u
cd "$(dirname "$0")"
port=${SCORE_PORT:-8099}
java -cp target/classes ScoreServer "$port" &
server=$!
trap 'kill $server' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp target/microemulator.jar:target/pumpitup.jar \
    org.microemu.app.Main --resizableDevice 240 320 PumpItUp
