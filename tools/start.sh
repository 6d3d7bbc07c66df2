#!/bin/bash
# Starts the stand-in web API (stubs/) and the app's launcher under Robolectric, pointed at it.
# Extra arguments go to the stand-in (--ads turns the ads on). Screenshots land in target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
python3 stubs/wallpaper_api.py "$PORT" "$@" &
API=$!
trap 'kill $API' EXIT
sleep 1
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dwallpapers.baseUrl="http://127.0.0.1:$PORT/" -DtrimStackTrace=false
