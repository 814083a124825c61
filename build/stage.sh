#!/usr/bin/env bash
# Stages the sources that are in the build: src/main/java less the files listed in
# build/not-yet-built.txt (README says why each is out), plus stubs/. With all=true every file
# is staged, to see every compile error.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
staged=$1; all=${2:-false}; [ -n "${3:-}" ] && all=true
rm -rf "$staged"; mkdir -p "$staged"
cp -r "$here/src/main/java/." "$here/stubs/." "$staged/"
if [ "$all" != "true" ]; then
  { grep -v '^\s*\(#\|$\)' "$here/build/not-yet-built.txt" || true; } | while read -r path; do
    rm -rf "${staged:?}/$path"
  done
fi
