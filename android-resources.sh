#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, puts their classes on the main and test class paths, and links the app's
# resources with theirs by Debian's aapt into R sources and target/resources.ap_.
set -euo pipefail
target=$1
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 aar folder, $2 class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$aars/main" "$target/classes"
for aar in "$aars"/test/*.aar; do if [ -e "$aars/main/$(basename "$aar")" ]; then rm "$aar"; fi; done
unpack "$aars/test" "$target/test-classes"

packages=$(for m in "$aars"/main/*/AndroidManifest.xml; do
  grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2; done | sort -u | paste -sd:)
res=()
for r in $(ls -d "$aars"/main/*/res 2>/dev/null | sort); do res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" -A src/main/assets --extra-packages "$packages" -S src/main/res "${res[@]}"

# Robolectric reads the linked resources from the test class path
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
