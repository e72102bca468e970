#!/bin/bash
# Unpacks the AARs' classes into target/classes and their res/ for aapt, then makes R and the
# resource package that Robolectric reads. Called by Maven in generate-sources.
set -e
target=$1 framework=$2 packages=$3
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$target/aar/$name"
  unzip -o -q "$aar" classes.jar 'res/*' -d "$target/aar/$name" 2>/dev/null || true
  [ -f "$target/aar/$name/classes.jar" ] && unzip -o -q "$target/aar/$name/classes.jar" -d "$target/classes" -x 'META-INF/*'
  [ "$name" = com.github.amlcurran.showcaseview.library ] && res+=(-S "$target/aar/$name/res")
done
unzip -o -q "$target/aar-test/monitor.aar" classes.jar -d "$target/aar-test"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
