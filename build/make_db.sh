#!/usr/bin/env bash
# Builds the bundled database asset src/main/assets/data/shop_system from src/main/db/shop_system.sql
# (needs the sqlite3 CLI: apt-get install -y sqlite3). Run from anywhere; rewrites the asset.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out="$base/src/main/assets/data/shop_system"
mkdir -p "$(dirname "$out")"
rm -f "$out" "$out-journal"
sqlite3 -bail "$out" < "$base/src/main/db/shop_system.sql"
sqlite3 "$out" 'VACUUM;'
