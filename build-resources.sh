#!/bin/sh
# Run by Maven at generate-sources: puts every AAR's classes on the class path and compiles the
# app's resources with those of the AARs into R.java and a resource apk for Robolectric.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r aar
overlays=""
packages=""
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        overlays="$overlays -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        # androidx.core's R is committed under src/main/java.
        [ "$package" = androidx.core ] || packages="$packages:$package"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $overlays \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J generated-sources/r -F resources.ap_
