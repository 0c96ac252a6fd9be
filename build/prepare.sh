#!/usr/bin/env bash
# Build step run by Maven before compiling: puts each AAR's classes on the class path, compiles the
# resources with Debian's aapt into R and target/resources.ap_ (read by Robolectric), and makes the
# self-signed certificate of the driver API replacement in stubs/server with a trust store for the tests.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/stubs
res=()
pkgs=()
for aar in $t/aars/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_

if [ ! -f $t/stubs/trust.p12 ]; then
  hosts=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)
  keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=${hosts}ip:127.0.0.1" -storetype PKCS12 -keystore $t/stubs/server.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias api -keystore $t/stubs/server.p12 -storepass changeit -file $t/stubs/api.cer
  keytool -importcert -noprompt -alias api -file $t/stubs/api.cer -storetype PKCS12 -keystore $t/stubs/trust.p12 -storepass changeit
fi
