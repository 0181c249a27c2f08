#!/usr/bin/env bash
# Private MariaDB server for the program on 127.0.0.1:3307 (lower_case_table_names=1), data under
# target/mariadb. Installs Debian's mariadb-server if missing, starts the server, creates the user
# facturation/facturation and loads schema.sql, seed.sql and stubs/bddc.sql once.
# Usage: scripts/db.sh (start and load) | scripts/db.sh stop
set -euo pipefail

root="$(cd "$(dirname "$0")/.." && pwd)"
base="$root/target/mariadb"
data="$base/data"
sock="$base/mariadb.sock"
pidfile="$base/mariadb.pid"
marker="$data/facturation_loaded"
port=3307

client() { mariadb --no-defaults --default-character-set=utf8mb4 -uroot --socket="$sock" "$@"; }
alive() { mariadb-admin --no-defaults -uroot --socket="$sock" ping >/dev/null 2>&1; }

if [ "${1:-}" = "stop" ]; then
	if alive; then
		mariadb-admin --no-defaults -uroot --socket="$sock" shutdown
	fi
	exit 0
fi

# === Install (the package's own service is not needed: policy-rc.d keeps it from starting)
if [ ! -x /usr/sbin/mariadbd ]; then
	created_policy=""
	if [ ! -e /usr/sbin/policy-rc.d ]; then
		printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d
		chmod +x /usr/sbin/policy-rc.d
		created_policy=1
	fi
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
	if [ -n "$created_policy" ]; then rm -f /usr/sbin/policy-rc.d; fi
fi

# === Start
if ! alive; then
	mkdir -p "$base"
	if [ ! -d "$data/mysql" ]; then
		mariadb-install-db --no-defaults --user=root --datadir="$data" >"$base/install.log" 2>&1
	fi
	setsid /usr/sbin/mariadbd --no-defaults --user=root --datadir="$data" \
		--socket="$sock" --pid-file="$pidfile" --log-error="$base/mariadb.log" \
		--bind-address=127.0.0.1 --port="$port" --lower-case-table-names=1 \
		--optimizer-search-depth=0 \
		</dev/null >/dev/null 2>&1 &
	for _ in $(seq 1 60); do
		alive && break
		sleep 1
	done
	if ! alive; then
		echo "MariaDB did not start, see $base/mariadb.log" >&2
		exit 1
	fi
fi

# === User and data, once
if [ ! -f "$marker" ]; then
	client <<-'SQL'
		CREATE USER IF NOT EXISTS 'facturation'@'127.0.0.1' IDENTIFIED BY 'facturation';
		CREATE USER IF NOT EXISTS 'facturation'@'localhost' IDENTIFIED BY 'facturation';
		GRANT ALL PRIVILEGES ON *.* TO 'facturation'@'127.0.0.1';
		GRANT ALL PRIVILEGES ON *.* TO 'facturation'@'localhost';
	SQL
	cat "$root/src/main/resources/sql/schema.sql" \
		"$root/src/main/resources/sql/seed.sql" \
		"$root/stubs/bddc.sql" | client
	touch "$marker"
fi
