#!/usr/bin/env bash
# Resource step: Debian's aapt makes R for the app's packages and the AAR libraries, and the
# resource package plus test_config.properties that Robolectric loads.
set -euo pipefail
out=$1; framework=$2
here=$(cd "$(dirname "$0")/.." && pwd)
aar=$out/aar
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
# Libraries whose R their classes read. savedstate's and lifecycle-viewmodel's res hold only <id>
# tags, which this aapt refuses; nothing here reaches those ids.
libs=(glide appcompat appcompat-resources core fragment constraintlayout recyclerview customview-poolingcontainer)
res_args=(-S "$here/src/main/res")
for l in "${libs[@]}"; do res_args+=(-S "$aar/$l/res"); done
aapt package -f -m --auto-add-overlay \
  -M "$here/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  --extra-packages com.evlevio.smarthome.viewer:com.bumptech.glide:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.constraintlayout.widget:androidx.recyclerview:androidx.customview.poolingcontainer \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_custom_package=com.lorraria.zhilian
PROPS
