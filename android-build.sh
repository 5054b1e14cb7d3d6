#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes into the main output folder, runs Debian's aapt on the app's and the
# AARs' resources and assets to make R and the resources APK, and tells Robolectric where they are.
# Usage: android-build.sh <work dir> <classes dir> <test classes dir>
set -eu
work=$1 classes=$2 testClasses=$3
root=$(pwd)
mkdir -p "$work/unpacked" "$work/r" "$classes" "$testClasses/com/android/tools"
resArgs=() packages=()
for aar in "$work"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out="$work/unpacked/$name"
    rm -rf "$out" && unzip -q -o "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$classes"
    if [ -d "$out/res" ]; then
        # aapt 1 reads no <id name=...> tag: write it as the item it stands for
        grep -rl '<id name=' "$out/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        resArgs+=(-S "$out/res")
    fi
    if [ -s "$out/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resArgs[@]}" -A src/main/assets \
    -J "$work/r" --extra-packages "$extra" -F "$work/resources.ap_"
cat > "$testClasses/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=com.ixleto.latest_sms
EOF
