#!/usr/bin/env bash
# Builds the program and runs every test: starts MariaDB (scripts/db.sh), then Maven under Xvfb and
# a D-Bus session.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v xvfb-run >/dev/null 2>&1 || ! command -v pdftotext >/dev/null 2>&1 || ! dpkg -s gvfs-backends dbus-x11 >/dev/null 2>&1; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth poppler-utils gvfs-backends dbus-x11 >/dev/null
fi
scripts/db.sh
export APPDATA="${APPDATA:-$PWD/target/appdata}"
export PATH="$PWD/stubs:$PATH"
export BDDC_LINKS_FILE="${BDDC_LINKS_FILE:-$PWD/target/bddc-links.txt}"
# the desktop's viewer of PDF and Excel files and its mail client: stubs/desktop-open
export XDG_DATA_HOME="${XDG_DATA_HOME:-$PWD/stubs/desktop}" XDG_CONFIG_HOME="${XDG_CONFIG_HOME:-$PWD/stubs/desktop}"
xvfb-run -a -s "-screen 0 1600x1000x24" dbus-run-session -- mvn -B -ntp test "$@"
