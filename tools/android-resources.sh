#!/usr/bin/env bash
# Run by the pom in generate-sources, from the project's root, with the build directory as $1:
# puts each AAR's classes on the classpath, makes R and the resource table with Debian's aapt,
# and makes the settings server stand-in's key, certificate and trust store.
set -euo pipefail
target=$1
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes"
res=()
packages=brirora.lib.bannersalida
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

server=$target/stub-server
if [ ! -f "$server/truststore.p12" ]; then
  mkdir -p "$server"
  host=www.config-server.example
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$host" \
    -ext "SAN=dns:$host" -keystore "$server/server.p12" -storetype PKCS12 -storepass stubpass -noprompt
  keytool -exportcert -alias server -keystore "$server/server.p12" -storepass stubpass -file "$server/server.crt"
  keytool -importcert -alias server -file "$server/server.crt" -keystore "$server/truststore.p12" \
    -storetype PKCS12 -storepass stubpass -noprompt
fi
