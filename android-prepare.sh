#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes into target/classes, and runs aapt over the app's and the AARs' resources to
# write R.java and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aar; gen=target/generated-sources/r
rm -rf "$aars" "$gen" target/classes/META-INF/services
mkdir -p "$aars" "$gen" target/classes/META-INF/services
res=(); pkgs=
# support jars first, so androidx wins the classes both ship
for aar in target/aars/com.android.support.*.aar $(ls target/aars/*.aar | grep -v '/com\.android\.support\.'); do
    dir=$aars/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d target/classes -x 'META-INF/*' > /dev/null 2>&1 || [ $? -eq 11 ]  # 11: only META-INF
        # service files of several jars are concatenated, not overwritten
        for svc in $(unzip -Z1 "$jar" 'META-INF/services/*' 2>/dev/null | grep -v '/$' || true); do
            unzip -p "$jar" "$svc" >> "target/classes/$svc"; echo >> "target/classes/$svc"
        done
    done
    case "$aar" in */com.android.support.*) continue ;; esac
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "${pkgs#:}" -J "$gen" -F target/resources.ap_
