#!/bin/sh
# Stand-in for the platform's database: installs PostgreSQL from Debian's packages when it is missing,
# starts it, creates database totf and loads the platform's and the app's tables. Safe to run twice.
set -e
cd "$(dirname "$0")/.."
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
# a lock left by the machine image can name a live process of another program: with no server answering, it is stale
pg_isready -q -h localhost || rm -f /var/run/postgresql/.s.PGSQL.*.lock
service postgresql start
until pg_isready -q -h localhost; do sleep 1; done
psql_as_postgres() { su postgres -c "PGOPTIONS='-c client_min_messages=warning' psql -q -v ON_ERROR_STOP=1 $*"; }
psql_as_postgres "-c \"alter user postgres password 'postgres'\""
psql_as_postgres "-tAc \"select 1 from pg_database where datname = 'totf'\"" | grep -q 1 || su postgres -c "createdb totf"
psql_as_postgres -d totf < stubs/sql/sys.sql
psql_as_postgres -d totf < src/main/resources/sql/totf.sql
