#!/usr/bin/env bash
# Runs first in every build. Unpacks each AAR copied by the initialize phase: its res/ for the resource step and its
# classes.jar into the output directory (an AAR cannot be a class-path entry itself).
set -euo pipefail
aar=$1; classes=$2
mkdir -p "$classes"
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aar/$name
  if [ ! -f "$dir/.done" ] || [ "$f" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir" 'classes.jar' 'res/*' 2>/dev/null || true
    touch "$dir/.done"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -n "$dir/classes.jar" -d "$classes"
  fi
done
