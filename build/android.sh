#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin, argument: the build directory).
# Unpacks the AARs that Maven lists (it puts none on a class path), links the app's resources
# with Debian's aapt into R.java and a resource package, and writes the test config that
# Robolectric reads to find the manifest and the resources.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$aar" "$target/generated-sources/r"
mkdir -p "$aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=() packages=()
# unpack LIST CLASSES_DIR [link]: unzips each AAR of the list, its classes into CLASSES_DIR.
unpack() {
    for f in $(tr ':' ' ' < "$1"); do
        local d=$aar/$(basename "$f" .aar)
        [ -d "$d" ] && continue
        unzip -qo "$f" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        [ "${3:-}" = link ] || continue
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            # aapt v1 reads no aapt2 <id name="x"/> in values files.
            find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
            res+=(-S "$d/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$target/aars-app.txt" "$target/classes" link
unpack "$target/aars-test.txt" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.weltevo.timeclock
PROPS
