#!/bin/sh
# Makes R for the app and for every library with resources, and the resource APK Robolectric reads.
set -e
gen=target/generated-sources/r
mkdir -p "$gen"
res="" pkgs=""
for d in ../android-libs/target/aar/*; do
    [ -d "$d/res" ] || continue
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
    --extra-packages "${pkgs#:}"
