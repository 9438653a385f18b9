#!/bin/sh
# Builds the phrasebook database from schema.sql and data.sql with sqlite3 and splits it into the twelve
# asset parts src/main/assets/db/db.db.001..012 that DataBaseHelper.manageDatabase joins into lln109.db.
# Stand-in for the missing prebuilt parts. Run after changing the SQL; the parts are committed.
set -e
cd "$(dirname "$0")"
out=../assets/db
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
cat schema.sql data.sql | sqlite3 -bail "$tmp/lln.db"
sqlite3 "$tmp/lln.db" VACUUM
mkdir -p "$out"
rm -f "$out"/db.db.*
split -n 12 -d -a 3 --numeric-suffixes=1 "$tmp/lln.db" "$out/db.db."
