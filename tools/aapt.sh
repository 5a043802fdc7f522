#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the support library AARs that
# maven-dependency-plugin copied to target/aar, compiles the app's and the AARs' resources with
# Debian's aapt (R, compiled here into target/classes, and the resource APK that Robolectric loads), and
# makes the backend replacement's certificate with the JDK's keytool and its hosts file.
set -euo pipefail
base=$1
target=$2
ip=${3:-127.0.0.1}
cd "$target"

# each AAR into a folder of its own (groupId.artifactId); all classes.jar into aar-classes
mkdir -p aar-classes
for aar in aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d aar-classes
        fi
    fi
done

# aapt: the app's resources first, then each AAR's, with their packages as extra packages
res_args=(-S "$base/src/main/res")
packages=()
for dir in aar/*/; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
# assets: the app's, with the bundled database made from its SQL
rm -rf assets && mkdir -p assets
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." assets/; fi
python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[1]); db.executescript(open(sys.argv[2], encoding="utf-8").read()); db.commit()' \
    assets/jiufuarea.db "$base/src/main/assets-sql/jiufuarea.sql"
assets=(-A assets)
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J generated-sources/r \
    -F resources.ap_

# the R classes (the app's and each AAR package's), into the classes (the committed R.java stays out of the build)
mkdir -p classes
javac -nowarn --release 8 -encoding UTF-8 -d classes $(find generated-sources/r -name R.java)

# where Robolectric finds the compiled resources
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.beldavik.jiaduobao
EOF

# the backend replacement's certificate: every host name of hosts, as the client checks them
mkdir -p backend
if [ ! -f backend/truststore.jks ] || [ "$base/stubs/backend/hosts" -nt backend/truststore.jks ]; then
    rm -f backend/keystore.jks backend/truststore.jks backend/backend.cer
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$base/stubs/backend/hosts")
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=backend" -ext "SAN=$san" \
        -keystore backend/keystore.jks -storepass backend -keypass backend >/dev/null 2>&1
    keytool -exportcert -alias backend -keystore backend/keystore.jks -storepass backend \
        -file backend/backend.cer >/dev/null 2>&1
    keytool -importcert -noprompt -alias backend -file backend/backend.cer \
        -keystore backend/truststore.jks -storepass backend >/dev/null 2>&1
fi
# the host names, pointed at the backend's loopback address
sed "s/^127\.0\.0\.1 /$ip /" "$base/stubs/backend/hosts" > backend/hosts
