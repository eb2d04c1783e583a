#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars
# (classes into target/classes, Robolectric's test-only ones into target/test-classes), patches
# their res for Debian's aapt v1, runs aapt to generate R and target/resources.ap_, and writes
# the config that points Robolectric at that manifest and apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/aar-classes $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

for f in $t/aars/*.aar; do
    name=$(basename "$f" .aar)
    d=$t/aar/$name
    [ -d "$d" ] && continue
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    case "$name" in androidx.test.*) out=$t/test-classes ;; *) out=$t/aar-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
done
cp -r $t/aar-classes/. $t/classes/

res=() pkgs=()
for d in $t/aar/*/; do
    case "$d" in */androidx.test.*) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -J $t/generated-sources/r --extra-packages "$extra" \
    -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=online.welravia
PROPS
