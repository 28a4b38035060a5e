#!/usr/bin/env bash
# Android step of a Maven build with no Android SDK; exec-maven-plugin runs it at generate-sources.
#   1. unpacks every AAR that Maven resolved (lists written by maven-dependency-plugin:build-classpath):
#      classes.jar (+ libs/*.jar) of every AAR -> target/classes (seen by javac, kotlinc for tests,
#      surefire); of the main-scope AARs also -> target/android/classes (the Kotlin main compile's copy)
#   2. one aapt run over the app's res + every AAR's res: R.java for the app package, for the extra
#      packages and for each AAR's package, and the resource apk that Robolectric's binary mode loads
#   3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs bash, unzip, aapt and android-framework-res (Debian: apt-get install aapt android-framework-res unzip).
# Args: basedir builddir app-package extra-packages(colon-separated) framework-res.apk
set -euo pipefail
base=$1 build=$2 pkg=$3 extra=$4 framework=$5

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "android-res.sh: $tool missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-res.sh: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

out=$build/android
gen=$build/generated-sources/r
mkdir -p "$out/aar" "$build/classes" "$build/test-classes/com/android/tools"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
main_aars=$(list "$out/aar-main.txt")
test_aars=$(list "$out/aar-all.txt" | grep -vxF -f <(echo "$main_aars") || true)

# unpack one .aar (again only when the .aar is newer) and print its folder; the folder is named
# <group's last part>.<file> because android.arch.core:runtime and android.arch.lifecycle:runtime
# are both runtime-1.1.1.aar
unpack() {
  local v=${1%/*}; local a=${v%/*}; local g=${a%/*}
  local dir=$out/aar/${g##*/}.$(basename "$1" .aar)
  if [ ! -f "$dir/.unpacked" ] || [ "$1" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

# the classes of a list of AARs into a folder
classes_into() { # $1 = list of .aar files, $2 = folder
  local aar dir j
  mkdir -p "$2"
  for aar in $1; do
    dir=$(unpack "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$out/classes"
classes_into "$main_aars" "$out/classes"
cp -r "$out/classes/." "$build/classes/"
classes_into "$test_aars" "$build/classes"

# resources: the app's first (it wins over the libraries), then each AAR's in Maven's class-path order
res_args=(-S "$base/src/main/res")
packages=$extra
rm -rf "$out/assets" && mkdir -p "$out/assets"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$out/assets/"; fi
for aar in $main_aars; do
  dir=$(unpack "$aar")
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -rn "$dir/assets/." "$out/assets/"; fi
  # an R class in the AAR's package when its code uses resources at all (R.txt not empty)
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
packages=$(tr ':' '\n' <<<"$packages" | sed '/^$/d' | grep -vxF "$pkg" | awk '!seen[$0]++' | paste -sd:)
# no manifest merging: the app's manifest is the merged manifest (the AARs used declare no components)
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"

rm -rf "$gen" && mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$out/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  -A "$out/assets" \
  -J "$gen" \
  --extra-packages "$packages" \
  -F "$out/resources.ap_"
{ set +x; } 2>/dev/null

# what Robolectric 4.18.1 reads (DefaultManifestFactory): these three keys only
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF
