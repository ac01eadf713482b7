#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AAR classes on the class path, makes R and the
# resource package with aapt, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
T=target; GEN=$T/generated-sources/r; APP=kb2.soft.fuelcalculator
rm -rf $T/aar-x $GEN; mkdir -p $T/aar-x $GEN $T/classes $T/test-classes/com/android/tools
RES=(); PKGS=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN -F $T/resources.ap_
R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' $R
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP" ] && continue
  mkdir -p $GEN/${p//.//}
  { echo "package $p; public final class R {"
    grep -o 'public static class [a-z_]*' $R | awk -v a=$APP '{print "public static final class "$4" extends "a".R."$4" {}"}'
    echo "}"; } > $GEN/${p//.//}/R.java
done
javac -nowarn -d $T/classes $(find $GEN -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
