#!/bin/sh
# Puts the AARs' classes into target/classes and compiles all resources with aapt into
# target/res.apk, with R.java for the app and each library package in target/r.
set -e
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
res= pkgs=
for aar in $(find target/aar -name '*.aar'); do
    d=target/unpacked/${aar#target/aar/}
    rm -rf $d && mkdir -p $d && unzip -qo $aar -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/classes -x 'META-INF/*'
    if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I $fw -J target/r -F target/res.apk
