#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by maven-antrun-plugin from the project root).
#   main: unpack the AARs onto the class path and let Debian's aapt make R and the resource APK
#   test: put the test AARs' classes on the test class path and tell Robolectric where the resources are
set -e
T=target
if [ "$1" = test ]; then
  for f in $T/test-aars/*.aar; do
    unzip -o -q -p "$f" classes.jar > $T/test-aar.jar
    unzip -o -q $T/test-aar.jar -d $T/test-classes
  done
  mkdir -p $T/test-classes/com/android/tools
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.soltania.dev.metanote\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
  exit 0
fi
mkdir -p $T/aar $T/libres $T/generated-sources/r $T/classes
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -o -q "$f" -d "$d"
done
S=""; P=""
for d in $T/aar/*; do
  n=$(basename "$d")
  if [ -f "$d/classes.jar" ]; then unzip -o -q "$d/classes.jar" -d $T/classes; fi
  # support-compat is there for arouter-api's classes only: its res clash with androidx core's
  case $n in support-compat-*) continue;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  rm -rf "$T/libres/$n"; mkdir -p "$T/libres/$n"; cp -r "$d/res" "$T/libres/$n/"
  # Debian's aapt rejects <id name="x"/>
  find $T/libres/$n/res -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
  S="$S -S $T/libres/$n/res"
  P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${P#:}"
