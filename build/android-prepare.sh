#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after copy-dependencies put the main AARs into
# target/aar-files/ and the test-only AARs (androidx.test) into target/test-aar-files/.
#  1. unpack each AAR into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test AARs), so they are on the class paths
#  2. aapt over the app's res and every main AAR's res: R.java for the app and for each AAR package
#     (--extra-packages) and the binary resources package target/resources.ap_ that Robolectric reads
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
GEN=$TARGET/generated-sources/r
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN" "$TARGET/aars"

explode() { # $1 = aar file, $2 = class output dir
  local dir=$TARGET/aars/$(basename "$1" .aar)
  rm -rf "$dir"; unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$TARGET"/aar-files/*.aar; do
  [ -f "$aar" ] || continue
  explode "$aar" "$TARGET/classes"
  dir=$TARGET/aars/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in "$TARGET"/test-aar-files/*.aar; do
  [ -f "$aar" ] && explode "$aar" "$TARGET/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
