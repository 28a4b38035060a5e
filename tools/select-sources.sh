#!/usr/bin/env bash
# Lays out the part of src/main/java that the build compiles: one symbolic link per folder or file
# named in the pom's app.sources property (paths relative to src/main/java), under
# target/selected-sources, which the Kotlin and Java compiles read. Once the whole tree compiles
# the property is ".".
# Args: basedir builddir "paths..."
set -euo pipefail
base=$1 build=$2 list=$3
out=$build/selected-sources
rm -rf "$out" && mkdir -p "$out"
for path in $list; do
  src=$base/src/main/java/$path
  [ -e "$src" ] || { echo "select-sources.sh: $src missing" >&2; exit 1; }
  if [ "$path" = "." ]; then rmdir "$out" && ln -s "$base/src/main/java" "$out" && exit 0; fi
  mkdir -p "$(dirname "$out/$path")"
  ln -s "$src" "$out/$path"
done
