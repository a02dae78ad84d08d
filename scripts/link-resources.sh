#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR dependencies that maven-dependency-plugin
# copied to target/aars, puts their classes into target/classes, links src/main/res together
# with every AAR's res/ through aapt into R.java and target/resources.ap_, and writes the
# test_config.properties that tells Robolectric where those resources are.
# It reads no standard input: Maven's exec gives it none that closes.
set -euo pipefail
exec </dev/null

base=$1
target=$2
framework=$3
aars=$target/aars
exploded=$target/aar-exploded
gen=$target/generated-sources/r
mkdir -p "$exploded" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir=$exploded/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$target/classes"
        fi
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

assets=()
if [ -d "$base/src/main/assets" ]; then
    assets=(-A "$base/src/main/assets")
fi
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$gen" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.mycompany.app.soulbrowses
PROPS
