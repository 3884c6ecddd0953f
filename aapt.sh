#!/bin/bash
# Unpacks the aars copied by maven-dependency-plugin (classes into target/classes, test-only ones into
# target/aar-test-classes), runs aapt for R.java and target/resources.ap_, writes Robolectric's test_config.
set -e
B=$(pwd) T=$(pwd)/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools"
unpack() { # aar, classes dir
  D="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$D" && (cd "$D" && jar xf "$1")
  for j in "$D"/classes.jar "$D"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done; true
}
S=() P=()
for a in "$T"/aars/*.aar; do
  unpack "$a" "$T/classes"
  if [ -n "$(ls -A "$D/res" 2>/dev/null)" ]; then
    S+=(-S "$D/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$D/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$T"/aars-test/*.aar; do [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" "$T/aar-test-classes"; done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.belrorio.quizvocaboliit
P
