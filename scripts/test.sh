#!/usr/bin/env bash
# Builds the program and runs every test: starts MariaDB (scripts/db.sh), then Maven under Xvfb.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v xvfb-run >/dev/null 2>&1; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth >/dev/null
fi
scripts/db.sh
export APPDATA="${APPDATA:-$PWD/target/appdata}"
export PATH="$PWD/stubs:$PATH"
export BDDC_LINKS_FILE="${BDDC_LINKS_FILE:-$PWD/target/bddc-links.txt}"
xvfb-run -a -s "-screen 0 1600x1000x24" mvn -B -ntp test "$@"
