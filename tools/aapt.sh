#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# generates R for the app, com.belbelia.android and each AAR's package with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
out=target/aar
rm -rf $out
mkdir -p $out target/classes target/generated-sources/r src/main/assets
res=()
packages=com.belbelia.android
for aar in target/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d target/classes
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # android.support.transition.R is the project's own (src/main/java/android/support/transition/R.java).
    if [ "$package" != android.support.transition ]; then
        packages=$packages:$package
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages $packages
