#!/usr/bin/env bash
# Unpacks each AAR's classes.jar, makes R for the app and every AAR package with Debian's aapt,
# writes the resource APK and Robolectric's test_config.properties.
set -euo pipefail
framework="$1"
target="$2"
step="${3:-main}"
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  # androidx.test's classes are for the tests only, unpacked after the test compile
  case "$name" in monitor-*|espresso-*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  case "$step:$out" in
    main:"$target/classes"|test:"$target/test-classes")
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' ;;
  esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
if [ "$step" = test ]; then
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cyrovia.mp3cutter.mp4tomp3
PROPS
  exit 0
fi
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
