#!/usr/bin/env bash
# Build step (run by Maven's antrun in generate-sources): unpacks every AAR in target/aar, puts each one's
# classes.jar into target/classes (test-only AARs into target/test-classes), then runs Debian's aapt over the
# app's resources and every AAR's resources to generate R.java (app package plus each library package) and
# the resource apk that Robolectric reads.
set -eu
base=$1 aar=$2 classes=$3 testClasses=$4 gen=$5 resApk=$6
testOnly=" androidx.test.monitor androidx.test.espresso.espresso-idling-resource "
resArgs="" packages=""
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir="$aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -q -o "$f")
  to=$classes
  [[ $testOnly == *" $name "* ]] && to=$testClasses
  mkdir -p "$to"
  [ -f "$dir/classes.jar" ] && (cd "$to" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*')
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$to" && unzip -q -o "$jar" -x 'META-INF/*'); done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resArgs="$resArgs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
  fi
done
mkdir -p "$gen" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resArgs \
  --extra-packages "$packages" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$resApk"
mkdir -p "$testClasses/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lannoren.appmakerstorenative\n' \
  "$base/src/main/AndroidManifest.xml" "$resApk" > "$testClasses/com/android/tools/test_config.properties"
