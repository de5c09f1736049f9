#!/bin/bash
# Puts the classes of the AARs that Maven copied on the class path (main ones into target/classes,
# test-only ones into target/test-classes) and runs aapt over the app's and the AARs' resources:
# R.java for every package into target/generated-sources/r, the resource package into target/app.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x src/main/assets
res=()
pkgs=com.daltedex.module_callershow:com.daltedex.permission:com.qq.e:com.daltedex.feedsnews
unpack() { # aar, where its classes go
    local d=$T/aar-x/$(basename "$1" .aar)
    [ -d "$d" ] || unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; } # 11: nothing but META-INF
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I $FRAMEWORK --extra-packages "$pkgs" \
    -J $T/generated-sources/r -F $T/app.ap_ -A src/main/assets
