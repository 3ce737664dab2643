#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes into target/classes (test AARs into target/test-classes), and runs aapt over the
# app's and the libraries' resources and the app's assets: R sources and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD/target
rm -rf "$base/aar" "$base/generated-sources/r"
mkdir -p "$base/aar" "$base/classes" "$base/test-classes" "$base/generated-sources/r"
res=() packages=()
for aar in "$base"/aars/*.aar "$base"/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$base/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    classes=$base/classes
    case "$aar" in "$base"/test-aars/*) classes=$base/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    case "$aar" in "$base"/test-aars/*) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 "" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$base/generated-sources/r" --extra-packages "$extra" -F "$base/resources.ap_"
