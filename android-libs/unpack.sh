#!/bin/sh
# Run in android-libs/target: unpacks each AAR into aar/<name>/ (res/ and manifest for aapt) and
# every class of the AARs and jars into classes/, which becomes this module's jar.
set -e
rm -rf aar && mkdir -p aar classes
for f in libs/*.aar; do
    name=$(basename "$f" .aar)
    mkdir -p "aar/$name" && (cd "aar/$name" && unzip -qo "../../$f")
    [ -f "aar/$name/classes.jar" ] && (cd classes && unzip -qo "../aar/$name/classes.jar")
done
for f in libs/*.jar; do
    (cd classes && unzip -qo "../$f")
done
rm -rf classes/META-INF/MANIFEST.MF classes/META-INF/versions classes/module-info.class
# aapt v1 refuses the <id> tag of the lifecycle values.xml files: give it as an id item instead.
sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' aar/*/res/values/values.xml
