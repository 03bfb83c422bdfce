#!/usr/bin/env bash
# Turns src/main/res and the manifest into R.java (for the manifest package and every package whose R the code imports)
# and packs the same resources for Robolectric. Installs Debian's aapt and framework-res when they are missing, and
# Debian's ffmpeg, which the stand-in for the app's ffmpeg asset (stubs/ffmpeg/ff, packed gzipped as assets/ff) runs.
# Usage: aapt.sh GENERATED_SOURCES_DIR RESOURCE_APK CONFIG_DIR
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
if ! command -v ffmpeg >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq ffmpeg >/dev/null
fi
gen=$1; apk=$2; conf=$3
assets=$(dirname "$apk")/assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets"
gzip -n -c stubs/ffmpeg/ff > "$assets/ff"
PACKAGES=cn.teltaren.android.qtapplib:cn.teltaren.qfdapp.login:cn.teltaren.qfdapp.setting:cn.teltaren.qfd.teaching:cn.teltaren.qfd.evaluation:cn.teltaren.qfd.course.lib
mkdir -p "$gen" "$(dirname "$apk")" "$conf/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
    -A "$assets" -I "$FRAMEWORK" --extra-packages "$PACKAGES" -F "$apk"
cat > "$conf/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$apk")
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_custom_package=cn.teltaren.qfdapp
PROPS
