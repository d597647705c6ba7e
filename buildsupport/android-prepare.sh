#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources (see pom.xml).
#  1. unzips each AAR of target/aar-files/ into target/aar/<group>.<artifact>-<version>/
#     and all classes.jar + libs/*.jar into target/classes (so kotlinc, javac and surefire see them);
#     test-only AARs (target/aar-test-files/) go to target/aar-test/ and target/test-classes.
#  2. aapt: R.java for the app package and for every AAR package that has resources
#     (library bytecode refers to e.g. androidx.appcompat.R$styleable, which no AAR ships),
#     plus target/android-resources.ap_ (binary resources + manifest) that Robolectric loads.
# usage: android-prepare.sh <basedir> <builddir> <app.package> <framework-res.apk|android-all.jar> [extra:packages]
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3; FW=$4; MORE_PKGS=${5:-}
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/android-resources.ap_
STAMP=$TARGET/aapt.stamp

for tool in unzip aapt; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_() {  # <zip> <dest> <exclude patterns...>; unzip exits 11 when an -x pattern matches nothing
  local zip=$1 dest=$2; shift 2
  unzip -q -o "$zip" -d "$dest" -x "$@" || [ $? -eq 11 ]
}
# ---- 1. AARs -----------------------------------------------------------------------------------
# Priority on duplicate classes or resources: androidx AARs over com.android.support / android.arch.
# (androidx.core and support-compat 28 both ship android.support.v4.os.ResultReceiver etc.;
#  androidx.versionedparcelable 1.1.1 and com.android.support:versionedparcelable 28 share androidx.versionedparcelable.*)
is_old() { case "$(basename "$1")" in com.android.support*|android.arch*) return 0;; *) return 1;; esac; }

unpack_aars() {  # <dir of .aar files> <extract root> <classes dir>
  local files=$1 root=$2 classes=$3
  mkdir -p "$root" "$classes"
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    local dir; dir=$root/$(basename "$aar" .aar)
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip_ "$aar" "$dir" 'jni/*' 'lint.jar' 'annotations.zip' 'META-INF/*'
    touch "$dir/.done"
  done
  for dir in "$root"/*/; do   # forget AARs that are no longer dependencies
    [ -d "$dir" ] || continue
    [ -f "$files/$(basename "$dir").aar" ] || rm -rf "$dir"
  done
  # classes.jar + libs/*.jar of all AARs -> $root-classes (old ones first, androidx overwrite them),
  # then copied over the compiler output dir; redone whenever the set of AARs changes.
  local list; list=$(ls "$root" | sort)
  if [ "$list" != "$(cat "$classes/.aar-set" 2>/dev/null)" ]; then
    rm -rf "$root-classes"; mkdir -p "$root-classes"
    local d jar
    for d in "$root"/*/; do is_old "$d" || continue; for jar in "$d"classes.jar "$d"libs/*.jar; do
      # keep META-INF/*.kotlin_module: without it kotlinc cannot see top-level functions/properties
      # such as viewModelScope ("Unresolved reference")
      [ -f "$jar" ] && unzip_ "$jar" "$root-classes" 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; done; done
    for d in "$root"/*/; do is_old "$d" && continue; for jar in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$jar" ] && unzip_ "$jar" "$root-classes" 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; done; done
    cp -a "$root-classes/." "$classes/"
    echo "$list" > "$classes/.aar-set"
    echo "AAR classes: $(find "$root-classes" -name '*.class' | wc -l) classes from $(echo "$list" | grep -c .) AARs -> $classes"
  fi
  return 0
}
unpack_aars "$TARGET/aar-files" "$TARGET/aar" "$TARGET/classes"
unpack_aars "$TARGET/aar-test-files" "$TARGET/aar-test" "$TARGET/test-classes"

# ---- 2. resources ------------------------------------------------------------------------------
# Skip when nothing changed (res, manifest, assets, set of AARs, this script, framework res).
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$STAMP")" = "$FW $MORE_PKGS" ] && \
   [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/assets" \
               "$TARGET/aar" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

# Order of -S: the app first, then androidx AARs, then old com.android.support / android.arch ones.
# aapt: for a resource defined in more than one -S directory, the first one wins.
aar_dirs=()
for d in "$TARGET"/aar/*/; do is_old "$d" || aar_dirs+=("${d%/}"); done
for d in "$TARGET"/aar/*/; do is_old "$d" && aar_dirs+=("${d%/}"); done

res_args=(-S "$BASE/src/main/res")
fix_args=(--readonly "$BASE/src/main/res")
pkgs=()
for d in "${aar_dirs[@]}"; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fix_args+=("$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then pkgs+=("$p"); fi
  fi
done
# AGP writes AAR values for aapt2; make them acceptable to aapt1 (idempotent, edits target/aar only)
java "$(dirname "$0")/AarResFix.java" "${fix_args[@]}"

extra=$( (printf '%s\n' "${pkgs[@]}"; echo "$MORE_PKGS" | tr ':' '\n') | grep . | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$APK"
echo "$FW $MORE_PKGS" > "$STAMP"
echo "aapt: R.java for $PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages from $(( ${#res_args[@]} / 2 )) res dirs"
