#!/bin/sh
# Builds against the support library's aars: their classes go into target/classes, and aapt makes
# the resource apk and R, for this app and for each library, from our res/ and theirs.
# Usage: aars.sh <target dir> <framework-res.apk> <the aars, separated by ':'>
set -e
cd "$(dirname "$0")"
res="-S src/main/res"
packages=
mkdir -p "$1/aar" "$1/classes" "$1/generated-sources/r"
for aar in $(echo "$3" | tr : ' '); do
    dir=$1/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$1/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -J "$1/generated-sources/r" \
    -M src/main/AndroidManifest.xml $res -I "$2" -F "$1/resources.ap_"
