#!/usr/bin/env bash
# Turns src/main/res and the manifest into R.java (for the manifest package and every package whose R the code imports)
# and packs the same resources for Robolectric. Installs Debian's aapt and framework-res when they are missing.
# Usage: aapt.sh GENERATED_SOURCES_DIR RESOURCE_APK CONFIG_DIR
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
gen=$1; apk=$2; conf=$3
PACKAGES=cn.teltaren.android.qtapplib:cn.teltaren.qfdapp.login:cn.teltaren.qfdapp.setting:cn.teltaren.qfd.teaching:cn.teltaren.qfd.evaluation:cn.teltaren.qfd.course.lib
mkdir -p "$gen" "$(dirname "$apk")" "$conf/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$FRAMEWORK" --extra-packages "$PACKAGES" -F "$apk"
cat > "$conf/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$apk")
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_custom_package=cn.teltaren.qfdapp
PROPS
