#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied, puts each AAR's classes where javac and the tests
# see them, makes R for the app, the library and every AAR with Debian's aapt, packs the resource
# APK and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/aars target/test-aars target/classes target/test-classes/com/android/tools target/generated-sources/r src/main/assets

for kind in aar test-aar; do
  for file in target/$kind-files/*.aar; do
    [ -e "$file" ] || continue
    dir=target/${kind}s/$(basename "$file" .aar)
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
  done
done

res_args=(-S src/main/res)
packages=rocks.innovation.wharprintlib
for aar in target/aars/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/classes
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in target/test-aars/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$packages"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=$app_package
PROPS
