#!/usr/bin/env bash
# The start command: brings the backend stand-in up, runs the app under Robolectric from the
# manifest's MAIN/LAUNCHER activity (or from the declared activity named as $1), follows the
# activities it starts, prints them and the top screen's visible texts, saves the screen as
# target/start/<Activity>.png, and stops the stand-in.
# Usage: scripts/start.sh [ActivityClassName]   (-Dwait=<seconds per screen> may follow; default 4;
# -Dextra.<name>=<text> and -Ddata=<uri> give the named activity the extras and data its callers give)
set -u
cd "$(dirname "$0")/.."
activity=${1:-}
[ $# -gt 0 ] && shift
bash stubs/server/run.sh || exit 1
trap 'bash stubs/server/run.sh stop' EXIT
mvn -q test -Dtest=StartProgram -Dactivity="$activity" -Dsurefire.failIfNoSpecifiedTests=false "$@"
