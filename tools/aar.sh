#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR (any scope) into target/aar/.
# 1) AAR classes (classes.jar, libs/*.jar) -> target/classes, so kotlinc, javac and surefire all see them.
# 2) aapt: R.java for the app and (same ids) for every library package; resource apk for Robolectric.
# 3) com/android/tools/test_config.properties, which Robolectric reads from the test class path.
set -euo pipefail
T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
dirs=(src/main/res); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    # aapt v1 knows neither aapt2's <id name=".."/> shorthand (lifecycle 2.3, savedstate 1.1)
    # nor a format on a framework attr inside a styleable (constraintlayout 2.0: android:translationZ)
    sed -i -E 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g; s#<attr format="[a-z|]+" name="android:#<attr name="android:#g' \
      "${d}"res/values*/*.xml 2>/dev/null || true
    dirs+=("${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done
# aapt v1 resolves @id/x only after it has seen @+id/x: declare every id up front (material 1.4 layouts)
mkdir -p "$T/ids/values"
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' "${dirs[@]}" | sort -u |
  sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > "$T/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $(printf -- '-S %s ' "${dirs[@]}" "$T/ids") -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.welnovan.wallpapers
PROPS
