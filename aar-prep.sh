#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR dependency (transitively) to target/aar/<scope>/.
#  1. AAR classes.jar + libs/*.jar  -> unzipped into target/classes (resp. target/test-classes)
#  2. aapt (v1) compiles app res + every AAR's res into target/resources.apk and generates
#     R.java for the app package and for every library package that has resources.
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$1      # ${project.basedir}
OUT=$2       # ${project.build.directory}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# target/aar/<scope>/*.aar (copied by maven-dependency-plugin) -> target/aar-x/<scope>/<name>/
rm -rf "$OUT/aar-x"
for a in "$OUT"/aar/*/*.aar; do
  if [ ! -f "$a" ]; then continue; fi
  scope=$(basename "$(dirname "$a")"); name=$(basename "$a" .aar)
  mkdir -p "$OUT/aar-x/$scope/$name"
  (cd "$OUT/aar-x/$scope/$name" && jar xf "$a")
done
rm -rf "$OUT/aar"   # re-copied by the next build, so a changed version never leaves a stale .aar behind

# classes.jar + libs/*.jar: test-scope AARs -> test-classes, all others -> classes
for d in "$OUT"/aar-x/*/*/; do
  case "$d" in "$OUT/aar-x/test/"*) dest="$OUT/test-classes" ;; *) dest="$OUT/classes" ;; esac
  mkdir -p "$dest"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then (cd "$dest" && jar xf "$j"); fi
  done
done

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$OUT"/aar-x/*/*/; do
  case "$d" in "$OUT/aar-x/test/"*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

gen="$OUT/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.apk"

cfg="$OUT/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.apk
PROPS
