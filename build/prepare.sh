#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar and target/aar-test, makes R and the resource package with aapt, and builds the
# JNI stand-ins of stubs/native with gcc.
# usage: prepare.sh <target dir> <framework-res.apk> <java.home>
set -euo pipefail
target=$1 framework=$2 javahome=$3
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # <folder of .aar files> <classes folder>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      # aapt v1 does not know the shorthand <id name="x"/>
      find "$dir" -path '*/res/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2"
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/aar-test/classes"

args=() packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -I "$framework" -J "$target/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"

find "$target/generated-sources/r" -name Manifest.java -delete  # the app keeps its own Manifest.java

mkdir -p "$target/native"
for src in "$base"/stubs/native/*.c; do
  [ -e "$src" ] || continue
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
    -o "$target/native/$name.so" "$src" -lm
done
