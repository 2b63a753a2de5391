#!/usr/bin/env bash
# Does what the Android Gradle plugin would: puts the AARs' classes on the class path, links the
# resources with aapt (R for the app and every package whose R the code imports), copies the sources
# that are in the build (all of src/main/java less the files listed in build/excluded/*.txt) and writes the
# Robolectric test configuration.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar-classes $T/test-aar-classes $T/aar-res $T/generated-sources/r

# 1. AAR classes and resources
packages=()
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dest=$T/aar-classes; case "$aar" in $T/test-aars/*) dest=$T/test-aar-classes;; esac
  d=$T/aar-res/$name
  if [ ! -e "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$dest"; done
    rm -rf "$d"/classes.jar "$d"/libs
    if [ -d "$d/res" ]; then
      # aapt v1 reads the aapt2-era library resources after these text fixes (BUILD-NOTES.md)
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+)</dimen>#<item name="\1" type="dimen" format="float">\2</item>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d'
      find "$d/res" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      python3 build/macros.py "$d/res"
    fi
    [ "$dest" = "$T/test-aar-classes" ] && rm -rf "$d/res"
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ "$(ls -A "$d/res")" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    echo "$d/res" >> $T/aar-res/list.tmp
    [ "$pkg" != "androidx.viewpager" ] && packages+=("$pkg")
  fi
done

# 2. aapt: app resources first, each library's as an overlay
own=com.sollario.livesdk:com.sollario.timessdk:com.sollario.readerui:com.sollario.psreadersdkcontainer:com.sollario.reader_sdk:com.sollario.configlib
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
args=()
while read -r r; do args+=(-S "$r"); done < <(sort -u $T/aar-res/list.tmp); rm -f $T/aar-res/list.tmp
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$own:$extra" --min-sdk-version 23 --target-sdk-version 34
# androidx.core reads this field, which API 29's framework lacks
find $T/generated-sources/r -name R.java -print0 | { xargs -0 grep -l 'int\[\] ColorStateListItem = ' || true; } | while read -r f; do
  sed -i -E 's#(public static final int ColorStateListItem_lStar = ?(0x[0-9a-f]+|[0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \2;#' "$f"; done

# 3. The sources in the build
rm -rf $T/included-sources; mkdir -p $T/included-sources
cat build/excluded/*.txt | grep -v "^\s*#" | sed '/^\s*$/d' > $T/excluded.tmp || true
tar -C src/main/java --exclude-from=$T/excluded.tmp -cf - . | tar -C $T/included-sources -xf -

# 4. Fresh class folders holding only the AARs' classes, so no class of a file left out stays behind
rm -rf $T/classes $T/test-classes $T/maven-status
cp -a $T/aar-classes $T/classes
cp -a $T/test-aar-classes $T/test-classes
mkdir -p $T/test-classes/com/android/tools

# 5. Robolectric reads the aapt-made resources
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.app.parentapp
P
