#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks each AAR that Maven copied to target/aars
# (classes.jar and libs/*.jar into target/classes, where javac and the tests find them), then runs
# Debian's aapt over the app's resources and the AARs' ones to make R for the app, for the chat kit
# (com.netease.nim.uikit) and for each AAR's package, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=com.netease.nim.uikit
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  done_mark=$t/classes/.aars/$(basename "$a")
  if [ ! -f "$done_mark" ]; then
    rm -rf "$d"; mkdir -p "$d" "$t/classes/.aars"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
    touch "$done_mark"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs=$pkgs:$p ;; esac
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brileTra.together
PROPS
