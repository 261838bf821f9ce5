#!/bin/bash
# Compiles the app's resources with those of every unpacked AAR, writes R classes and the resource APK Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
S=(); P=()
mkdir -p $T/aar
for f in $T/aar/*.aar; do n=${f%.aar}; [ -d "$n" ] || unzip -q -o "$f" -d "$n"; done
for d in $T/aar/*/; do
  # merge classes.jar into the class path
  [ -f "$d/classes.jar" ] && (cd $T && mkdir -p classes && unzip -q -o -d classes "../$d/classes.jar" )
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); P+=("$pkg"); fi
done
mkdir -p $T/generated-sources/r src/main/assets
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.quaralio.android
P
