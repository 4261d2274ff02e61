#!/bin/bash
# generate-sources step. $1 = target dir, $2 = framework-res.apk (aapt's -I)
set -euo pipefail
mkdir -p "$1"; T=$1; FW=$2; B=$(cd "$T/.." && pwd); AAR=$T/aar
rm -rf "$AAR" "$T/generated-sources/r"; mkdir -p "$AAR" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# (a0) fetch tools/android-libraries.txt (group:artifact:version:type), without their POMs' dependencies
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-libraries</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v t; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < "$B/tools/android-libraries.txt"
  echo '</dependencies></project>'; } > "$T/android-libraries.pom"
mvn -B -q -f "$T/android-libraries.pom" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -DoutputDirectory="$T/aar-files" -Dmdep.prependGroupId=true
# (a) unpack the AARs
for f in "$T"/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar); mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'assets/*' -d "$d" 2>/dev/null || true
done
# (b) library classes onto the class path
for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar "$T"/aar-files/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"
# (c) resources: library res dirs and their packages
RES=(); PKGS=()
for d in "$AAR"/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
# (c2) see ResFilter.java
aapt dump resources "$FW" 2>/dev/null | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$T/fw-attrs.txt"
rm -rf "$T/res-compat"
java "$B/tools/ResFilter.java" "$T/fw-attrs.txt" "$T/res-compat" "$AAR"/*/res
RES+=(-S "$T/res-compat")
APP=com.apcurium.MK.BLDurham
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.apk"
# (c3) one R for the app; each library package's R extends it (aapt --extra-packages writes 2.6 MB a package)
R=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class /public static class /' "$R"
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP"); do
  d=$T/generated-sources/r/${p//.//}; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$d/R.java"
done
# (d) Robolectric binary resources (read by org.robolectric.internal.DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$APP
EOP
