#!/usr/bin/env bash
# Arguments: project folder, build folder, and optionally a server port.
# Unpacks the AARs that Maven copied to target/aar (their classes go to target/classes, the test ones' to
# target/test-classes) and runs aapt: R classes for com.dj.health, com.dj.drawbill and every AAR package
# into target/generated-sources/r, and the resource apk target/app.ap_ that Robolectric loads.
set -euo pipefail
base=$1
target=$2
fw=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 = folder of .aar files, $2 = classes output
  local aar name dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/x/$name
    if [ ! -f "$dir.stamp" ] || [ "$aar" -nt "$dir.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir.stamp"
    fi
    if [ ! -f "$2/.$name.stamp" ]; then
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
      done
      touch "$2/.$name.stamp"
    fi
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=(-S "$base/src/main/res")
# -Dserver.port=N builds the app for a server stand-in on another port (the first -S wins)
if [ -n "${3:-}" ]; then
  mkdir -p "$target/res-server/values"
  printf '<resources><string name="server_url" translatable="false">http://127.0.0.1:%s/</string></resources>\n' "$3" \
    > "$target/res-server/values/server.xml"
  res=(-S "$target/res-server" "${res[@]}")
fi
[ -d "$base/src/main/res-drawbill" ] && res+=(-S "$base/src/main/res-drawbill")
packages=com.dj.drawbill
for aar in "$target"/aar/main/*.aar; do
  dir=$target/aar/x/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" \
  -J "$gen" --extra-packages "$packages" -F "$target/app.ap_"
# the tree holds its own com.dj.health.Manifest
rm -f "$gen/com/dj/health/Manifest.java"
