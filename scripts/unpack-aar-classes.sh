#!/usr/bin/env bash
# Unpack the classes of AAR files into class directories.
# usage: unpack-aar-classes.sh LIST OUTDIR [LIST2 OUTDIR2 ...]
#   LIST: file written by maven-dependency-plugin:build-classpath (includeTypes=aar): AAR paths joined by ':'
#   OUTDIR: directory that receives the contents of classes.jar and libs/*.jar of every AAR in LIST
# Re-runs are cheap: an AAR already unpacked into OUTDIR (same path, same size+mtime) is skipped.
set -euo pipefail

unpack_list() {
  local list="$1" out="$2"
  mkdir -p "$out"
  local stampdir="$out/../aar-stamps/$(basename "$out")"
  # a changed AAR set (version bump, removed library) starts from an empty directory: no stale classes
  if [ -f "$stampdir/list" ] && ! cmp -s "$list" "$stampdir/list"; then
    echo "[aar] AAR set changed: emptying $out"
    rm -rf "$stampdir" "$out"
    mkdir -p "$out"
  fi
  mkdir -p "$stampdir"
  [ -f "$list" ] && cp "$list" "$stampdir/list"
  [ -s "$list" ] || { echo "[aar] $list is empty"; return 0; }
  local n=0 skipped=0
  local aars=()
  mapfile -t aars < <(tr ':' '\n' < "$list" | grep -v '^$')
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    local key stamp
    key=$(printf '%s' "$aar" | sed 's#[^A-Za-z0-9._-]#_#g')
    stamp="$stampdir/$key.$(stat -c '%s-%Y' "$aar")"
    if [ -e "$stamp" ]; then skipped=$((skipped+1)); continue; fi
    local tmp; tmp=$(mktemp -d)
    # classes.jar and any bundled jars; an AAR may lack classes.jar (resource-only AARs)
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$out"
    done
    rm -rf "$tmp"
    touch "$stamp"
    n=$((n+1))
  done
  echo "[aar] $(basename "$list"): unpacked $n AAR(s), $skipped already up to date -> $out"
}

while [ $# -ge 2 ]; do
  unpack_list "$1" "$2"
  shift 2
done
