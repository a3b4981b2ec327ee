#!/usr/bin/env bash
# Run by Maven: unpacks the AARs' classes, and has aapt make R and the resources Robolectric loads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
res=() pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
# Debian's aapt reads ids only as <item type="id">.
grep -rl '<id name=' aar | xargs -r sed -i 's/<id name=/<item type="id" name=/'
pkgs=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$pkgs" \
  -J generated-sources/r -F resources.ap_
