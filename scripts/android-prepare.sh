#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes.jar and libs/*.jar into target/classes) and runs aapt
# over the app's and the libraries' res/ folders: R sources for javac, resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
res_args=(-S src/main/res)
packages=cn.brivarix.live
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
  fi
  if [ ! -f $T/classes/.aars-unpacked ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d $T/classes
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
touch $T/classes/.aars-unpacked
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
  --extra-packages "$packages" -J $T/generated-sources/r -F $T/resources.ap_
