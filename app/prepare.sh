#!/bin/sh
# Copies ../src/main/java, less the first-commit files listed in excluded.txt (they don't compile yet), to
# target/src, which the build compiles. Makes R for the app and for every library and extra package the code imports, from src/main/res and
# the AARs' res, linked against Debian's framework-res.apk (aapt can't read android-all).
set -e
aar=../libs/target/aar; out=target
extra="cn.valririo.www.android_phone_pos.webOrderSorting:com.garsafen.res:deadline.statebutton:com.google.android.material"
res=""
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf $out/src && mkdir -p $out/src
(cd ../src/main/java && find . -type f | sed 's|^\./||' | grep -vxFf ../../../app/excluded.txt | tar -cf - -T -) | tar -xf - -C $out/src
mkdir -p $out/generated-sources/r $out/test-classes/com/android/tools
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res $res $( [ -d ../src/main/assets ] && echo -A ../src/main/assets) --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r -F $out/resources.ap_
printf 'android_resource_apk=%s/resources.ap_\nandroid_custom_package=cn.valririo.www.android_phone_pos\n' "$(pwd)/$out" \
  > $out/test-classes/com/android/tools/test_config.properties
