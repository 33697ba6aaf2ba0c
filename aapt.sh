#!/usr/bin/env bash
# Run by Maven (pom.xml) before compiling: unpacks each AAR that Maven copied to $1/aar, puts its
# classes.jar on the class path ($1/classes), and makes R with Debian's aapt from src/main/res
# (first) and each AAR's res into $2, with the resources .ap_ and the test_config that Robolectric reads.
set -e
target=$1 gen=$2
res=() pkgs=quarivex.app.utils
for aar in "$target"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is committed under src/main/java.
    [ "$pkg" = androidx.cardview ] || pkgs+=":$pkg"
  fi
done
mkdir -p "$gen" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$pkgs" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=quarivex.token.display.aws\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
