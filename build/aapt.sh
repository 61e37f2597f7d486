#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aars, puts their classes on the class path (target/classes),
# and runs Debian's aapt over the app's resources and theirs: R for the app and every AAR package,
# and the resource table Robolectric reads (test_config.properties).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aapt
mkdir -p "$out/aar" "$out/r" "$out/config/com/android/tools" "$target/classes"
res=(-S "$root/src/main/res")
pkgs=()
for aar in "$target"/aars/*.aar; do
  dir=$out/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir.part"
    for jar in "$dir.part"/classes.jar "$dir.part"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    # Debian's aapt (v1) does not know aapt2's <id name="x"/> shorthand.
    if [ -d "$dir.part/res" ]; then
      find "$dir.part/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    mv "$dir.part" "$dir"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$out/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res[@]}" -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
cat > "$out/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.evlevel.watermarkfree
PROPS
