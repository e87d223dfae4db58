#!/usr/bin/env bash
# Brings up PostgreSQL and parse-server at http://localhost:1337/parse/ and waits until it answers.
# Run it again at any time: what is up already is left as it is.
set -e
cd "$(dirname "$0")"
health=http://localhost:1337/parse/health
curl -sf $health > /dev/null && exit 0
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
pg_ctlcluster 15 main start > /dev/null 2>&1 || pg_ctlcluster 15 main status > /dev/null
sql() { (cd / && su postgres -c "psql -tAc \"$1\""); }
[ -n "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ -n "$(sql "SELECT 1 FROM pg_database WHERE datname = 'parse'")" ] || sql "CREATE DATABASE parse OWNER parse"
nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
for i in $(seq 60); do
    curl -sf $health > /dev/null && exit 0
    sleep 1
done
echo "parse-server did not answer: see backend/parse-server.log" >&2
exit 1
