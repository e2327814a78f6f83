#!/usr/bin/env bash
# Android resources for a Maven build, with Debian's aapt (apt-get install aapt android-framework-res).
#  - unpacks res/, AndroidManifest.xml and R.txt of every AAR listed in $AAR_LIST
#  - aapt package: merges the app's res/ (highest priority) with every AAR's res/ (--auto-add-overlay),
#    writes R.java for the app package, for $EXTRA_APP_PACKAGES and for every library package whose R.txt
#    is not empty (--extra-packages), and the binary resource APK (resources.ap_) that Robolectric loads
#  - writes com/android/tools/test_config.properties: Robolectric 4.18.1 reads android_merged_manifest,
#    android_resource_apk and android_custom_package from it (binary resources mode, the default)
# Inputs (environment): AAR_LIST MANIFEST RES_DIR ASSETS_DIR EXTRA_APP_PACKAGES FRAMEWORK_RES BUILD_DIR
set -euo pipefail
: "${AAR_LIST:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${BUILD_DIR:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_APP_PACKAGES=${EXTRA_APP_PACKAGES:-}
ASSETS_DIR=${ASSETS_DIR:-}

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "ERROR: needs Debian's aapt and $FRAMEWORK_RES: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

work="$BUILD_DIR/aar-res"
gen="$BUILD_DIR/generated-sources/aapt"
apk="$BUILD_DIR/resources.ap_"
cfgdir="$BUILD_DIR/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$work" "$gen" "$cfgdir"

app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
[ -n "$app_pkg" ] || { echo "ERROR: no package= in $MANIFEST" >&2; exit 1; }

sargs=(-S "$RES_DIR")
libpkgs=()
aars=()
if [ -s "$AAR_LIST" ]; then mapfile -t aars < <(tr ':' '\n' < "$AAR_LIST" | grep -v '^$'); fi
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  key=$(basename "$aar" .aar)_$(printf '%s' "$aar" | cksum | cut -d' ' -f1)
  d="$work/$key"
  stamp="$d/.unpacked-$(stat -c '%s-%Y' "$aar")"
  if [ ! -e "$stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    touch "$stamp"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  # a library's code reads its own R only for the symbols in its R.txt; no R.txt (old AAR): has res/?
  if [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -d "$d/res" ]; }; }; then
    libpkgs+=("$pkg")
  fi
done

extra=$( { printf '%s\n' "${libpkgs[@]}"; tr ':' '\n' <<<"$EXTRA_APP_PACKAGES"; } \
         | grep -v '^$' | grep -vxF "$app_pkg" | sort -u | paste -sd: - )
aargs=()
if [ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ]; then aargs=(-A "$ASSETS_DIR"); fi

# skip aapt when nothing changed (keeps javac's incremental check quiet)
sigdirs=("$RES_DIR"); [ ${#aargs[@]} -eq 0 ] || sigdirs+=("$ASSETS_DIR")
sig=$( { echo "$extra"; cat "$AAR_LIST"; cat "$MANIFEST";
         find "${sigdirs[@]}" -type f -printf '%p %s %T@\n' | sort; } | cksum )
sigfile="$BUILD_DIR/aapt.signature"
if [ -f "$apk" ] && [ -f "$sigfile" ] && [ "$(cat "$sigfile")" = "$sig" ] && [ -f "$cfgdir/test_config.properties" ]; then
  echo "[aapt] up to date"
  exit 0
fi

rm -rf "$gen"; mkdir -p "$gen"
echo "[aapt] app package $app_pkg; $(( ${#sargs[@]} / 2 )) res dirs (app + AARs); extra packages: $extra"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${sargs[@]}" "${aargs[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$gen" --extra-packages "$extra" \
  -F "$apk"

{
  echo "# written by android-resources.sh; read by Robolectric (binary resources mode)"
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$apk"
  echo "android_custom_package=$app_pkg"
} > "$cfgdir/test_config.properties"   # (assets, if any, are inside the APK: aapt -A)
echo "$sig" > "$sigfile"
echo "[aapt] R.java: $(find "$gen" -name R.java | wc -l) packages; resource APK $apk ($(stat -c %s "$apk") bytes)"
