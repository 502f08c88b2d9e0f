#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks every AAR that the build resolved (copied by
# maven-dependency-plugin into <target>/aars and <target>/test-aars): classes.jar and libs/*.jar
# go into <target>/classes (test AARs into <target>/test-classes), res/ and assets/ go to aapt2,
# which links them with the app's resources into <target>/app.ap_ and writes R for the app, for
# each AAR's package and for com.loopbots.technology.
set -euo pipefail
out=$1
aapt2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
framework=/usr/share/android-framework-res/framework-res.apk
work=$out/aapt
stamp=$out/app.ap_
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml src/main/stable-ids.txt pom.xml build -newer "$stamp" 2>/dev/null | head -1)" ]; then
    exit 0
fi
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
resources=() assets=() packages=(com.loopbots.technology)
n=0
unpack() {
    local dir=$work/aar$n
    n=$((n + 1))
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ "$2" = "$out/classes" ]; then
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            "$aapt2" compile --dir "$dir/res" -o "$dir/res.zip"
            resources+=(-R "$dir/res.zip")
        fi
        if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
while IFS= read -r aar; do unpack "$aar" "$out/classes"; done < <(find "$out/aars" -name '*.aar' 2>/dev/null | sort)
while IFS= read -r aar; do unpack "$aar" "$out/test-classes"; done < <(find "$out/test-aars" -name '*.aar' 2>/dev/null | sort)
"$aapt2" compile --dir src/main/res -o "$work/app.zip"
if [ -d src/main/assets ]; then assets+=(-A src/main/assets); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
"$aapt2" link -o "$stamp" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --java "$out/generated-sources/r" --auto-add-overlay --extra-packages "$extra" \
    --stable-ids src/main/stable-ids.txt "${resources[@]}" -R "$work/app.zip" "${assets[@]}"
