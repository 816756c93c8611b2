#!/bin/bash
# Unpacks the AAR and apklib libraries that Maven copied to target/libs, then has Debian's aapt
# make R (app and libraries) and the resource table that Robolectric loads.
set -e
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/aar" "$T/apklib" "$GEN" "$T/test-config/com/android/tools"
unpack() { # $1 aar, $2 class dir
  local name; name=$(basename "$1"); name=${name%-*}
  local dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
    touch "$dir/.done"
  fi
}
for f in "$T"/libs/main/*.aar; do unpack "$f" "$T/classes"; done
for f in "$T"/libs/test/*.aar; do [ -e "$f" ] && unpack "$f" "$T/test-aar-classes"; done
for f in "$T"/libs/main/*.apklib; do
  name=$(basename "$f"); name=${name%-*}
  [ -f "$T/apklib/$name/.done" ] || { rm -rf "$T/apklib/$name"; mkdir -p "$T/apklib/$name"; unzip -q -o "$f" -d "$T/apklib/$name"; touch "$T/apklib/$name/.done"; }
done
RES=(-S src/main/res); PKGS=()
for dir in "$T"/aar/* "$T"/apklib/*; do
  case "$dir" in *androidx.test*|*android.arch*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I "$FW" -F "$T/resources.ap_" --extra-packages "$EXTRA"
rm -f "$GEN/com/evderen/shucheng/Manifest.java"  # the first commit holds its own Manifest.java
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_assets=$(realpath src/main/assets)
android_custom_package=com.evderen.shucheng
PROPS
