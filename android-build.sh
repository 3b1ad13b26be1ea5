#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin listed, puts their
# classes on the class path (test-only ones on the test class path), and has Debian's aapt make R
# and the resource package, assets included, that Robolectric loads for the app.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # list file, class folder; prints each unpacked folder
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        dir=$aars/$(echo "$aar" | awk -F/ '{print $(NF-3) "-" $(NF-2)}')
        if [ ! -d "$dir" ]; then
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
            done
        fi
        echo "$dir"
    done
}

res=(-S src/main/res)
packages=()
for dir in $(unpack "$aars/main.txt" "$target/classes"); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
unpack "$aars/test.txt" "$target/test-classes" > /dev/null

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    -A src/main/assets
