#!/bin/sh
# Makes R for the app and for every library and extra package the code imports, from src/main/res and
# the AARs' res, linked against Debian's framework-res.apk (aapt can't read android-all).
set -e
aar=../libs/target/aar; out=target
extra="cn.valririo.www.android_phone_pos.webOrderSorting:com.garsafen.res:deadline.statebutton:com.google.android.material"
res=""
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p $out/generated-sources/r $out/test-classes/com/android/tools
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res $res $( [ -d ../src/main/assets ] && echo -A ../src/main/assets) --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r -F $out/resources.ap_
printf 'android_resource_apk=%s/resources.ap_\nandroid_custom_package=cn.valririo.www.android_phone_pos\n' "$(pwd)/$out" \
  > $out/test-classes/com/android/tools/test_config.properties
