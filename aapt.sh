#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go
# into target/classes, their res beside the app's into aapt, which makes R (target/r)
# and the resource apk that Robolectric reads through test_config.properties.
set -e
cd target
mkdir -p aarx r classes test-classes/com/android/tools
res=""
packages=""
for aar in aar/*.aar; do
    dir=aarx/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    --extra-packages "${packages#:}" -J r -F app.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.apk" \
    "$(cd .. && pwd)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
