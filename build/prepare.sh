#!/usr/bin/env bash
# Build step: unpacks the AARs' classes into the class directories and has Debian's aapt make R.java
# and the binary resource package that Robolectric reads (named in test_config.properties).
set -euo pipefail
base=$1; out=$2
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aarjars"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dest="$out/classes"; case "$name" in monitor-*|core-*|runner-*) dest="$out/test-classes";; esac
  if [ ! -e "$out/aarjars/$name.jar" ]; then
    unzip -o -q -j "$aar" classes.jar -d "$out/aarjars/$name" && mv "$out/aarjars/$name/classes.jar" "$out/aarjars/$name.jar"
    rmdir "$out/aarjars/$name"
  fi
  unzip -o -q "$out/aarjars/$name.jar" -d "$dest"
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.zallavik.mall.system
CFG
