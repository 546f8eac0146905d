#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put under
# target/aar, runs Debian's aapt for R and the resource APK, writes Robolectric's
# test_config.properties and makes the TLS pair of the sites' stand-in (stubs/).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
mkdir -p "$t/aar-classes" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/res" "$t/ssl"

# unpack <aar> <dir>...: classes.jar and libs/*.jar into each dir; prints the AAR's unpacked folder
unpack() {
    local aar=$1; shift
    local dir=$t/aar-unpacked/${aar#"$t/aar/"}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for out in "$@"; do
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
    done
    echo "$dir"
}

res_args=()
packages=()
while read -r aar; do
    dir=$(unpack "$aar" "$t/aar-classes" "$t/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$t/aar/main" -name '*.aar' | sort)

# Test-only AARs (androidx.test:monitor, brought by Robolectric) go on the test class path.
while read -r aar; do
    rel=${aar#"$t/aar/test/"}
    [ -f "$t/aar/main/$rel" ] || unpack "$aar" "$t/test-classes" > /dev/null
done < <(find "$t/aar/test" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$extra" -F "$t/res/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/res/resources.ap_
android_custom_package=com.dalreria.dooanime
EOF

if [ ! -f "$t/ssl/trust.p12" ]; then
    keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias sites -dname CN=www.gachaa.com \
        -ext SAN=dns:www.gachaa.com,dns:www.anime-sugoi.com,dns:localhost \
        -keystore "$t/ssl/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias sites -keystore "$t/ssl/server.p12" -storepass changeit -file "$t/ssl/sites.crt"
    keytool -importcert -noprompt -alias sites -file "$t/ssl/sites.crt" \
        -keystore "$t/ssl/trust.p12" -storetype PKCS12 -storepass changeit
fi
