#!/usr/bin/env bash
# Starts the program: MariaDB (scripts/db.sh), then main.Main with stubs/ first on PATH, under a
# D-Bus session (the desktop's viewer and mail client: stubs/desktop-open).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! dpkg -s gvfs-backends dbus-x11 >/dev/null 2>&1; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq gvfs-backends dbus-x11 >/dev/null
fi
scripts/db.sh
export APPDATA="${APPDATA:-$PWD/target/appdata}"
export PATH="$PWD/stubs:$PATH"
export BDDC_LINKS_FILE="${BDDC_LINKS_FILE:-$PWD/target/bddc-links.txt}"
# the desktop's viewer of PDF and Excel files and its mail client: stubs/desktop-open
export XDG_DATA_HOME="${XDG_DATA_HOME:-$PWD/stubs/desktop}" XDG_CONFIG_HOME="${XDG_CONFIG_HOME:-$PWD/stubs/desktop}"
dbus-run-session -- mvn -B compile exec:java
