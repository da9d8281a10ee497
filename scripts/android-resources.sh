#!/bin/bash
# Run by Maven in generate-sources. Unpacks each AAR that maven-dependency-plugin copied into
# target/aar onto the class path (target/classes; the test-only AARs of target/aar-test into
# target/test-classes), then has aapt make R for the app, the core and each AAR's package, and
# target/resources.ap_ (with the app's assets) for Robolectric.
set -e
base=$1
framework=$2
target=$base/target
unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    if [ "$1" != "$target/aar" ] && [ -f "$target/aar/$(basename "$aar")" ]; then continue; fi
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir" "$2"
    unzip -qo "$aar" -d "$dir" || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res_args=()
packages=com.dratavan.xchat_android_core
for aar in "$target"/aar/*.aar; do
  dir=$target/aar-unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$package" ]; then packages=$packages:$package; fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  -A "$base/src/main/assets" "${res_args[@]}" -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"
