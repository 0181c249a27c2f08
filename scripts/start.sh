#!/usr/bin/env bash
# Starts the program: MariaDB (scripts/db.sh), then main.Main with stubs/ first on PATH.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/db.sh
export APPDATA="${APPDATA:-$PWD/target/appdata}"
export PATH="$PWD/stubs:$PATH"
export BDDC_LINKS_FILE="${BDDC_LINKS_FILE:-$PWD/target/bddc-links.txt}"
mvn -B -q compile exec:java
