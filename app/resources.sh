#!/usr/bin/env bash
# aapt2 (Debian, Android 10) without AGP: compile app + AAR res/, link, write R classes, the resources APK
# and test_config.properties. Usage (cwd = app/): resources.sh TARGET_DIR UNPACKED_AAR_DIR...
set -euo pipefail
T=$1 W=$1/aapt2 GEN=$1/generated-sources/r CFG=$1/generated-test-resources/robolectric/com/android/tools
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
MANIFEST=../src/main/AndroidManifest.xml
APP_PKG=$(pkg "$MANIFEST")
shift; AARS=(); for a in "$@"; do AARS+=("$a"/*/); done
rm -rf "$W/flat" "$W/res" "$GEN" && mkdir -p "$W/flat" "$W/res" "$GEN" "$CFG"
# -I: android-all 14's table with its sparse type chunks made dense (aapt2 2.19 segfaults on them)
[ -s "$W/android-14.apk" ] || java DenseFramework.java "$W/android-14" "$W/android-14.apk"

# The app's R also stands in every package that the compiled sources import an R from (the original's modules),
# less the libraries' own packages, which get theirs below
libpkgs=$(for d in "${AARS[@]}"; do pkg "$d/AndroidManifest.xml"; done | sort -u)
EXTRA=$(grep -rhoE '^import [A-Za-z0-9_.]+\.R( |$)' "$T/src" ../stubs 2>/dev/null | sed -E 's/^import (.*)\.R ?$/\1/' |
  sort -u | grep -vxF -f <(echo "$libpkgs"; echo "$APP_PKG") | paste -sd: - || true)
extra=(); [ -z "$EXTRA" ] || extra=(--extra-packages "$EXTRA")

overlays=()
for d in "${AARS[@]}"; do
  n=$(basename "$d")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  r=$W/res/$n && cp -r "$d/res" "$r"
  if grep -qs '<macro ' "$r"/values/*.xml; then   # aapt2 2.19 knows no <macro>: expand them
    grep -ho '<macro name="[^"]*">[^<]*</macro>' "$r"/values/*.xml |
      sed -E 's~<macro name="([^"]*)">([^<]*)</macro>~s#@macro/\1([^A-Za-z0-9_]|$)#\2\\1#g~' > "$W/$n.sed"
    grep -rl '@macro/' "$r" | xargs -r sed -i -E -f "$W/$n.sed"
    sed -i '/<macro name=/d' "$r"/values/*.xml
  fi
  aapt2 compile --dir "$r" -o "$W/flat/$n.zip"
  overlays+=(-R "$W/flat/$n.zip")
done
aapt2 compile --dir ../src/main/res -o "$W/flat/app.zip"
# Final ids in the app's R, as an app module has them: ButterKnife's @BindView takes them as annotation constants
aapt2 link -I "$W/android-14.apk" --manifest "$MANIFEST" "${extra[@]}" --auto-add-overlay \
  "${overlays[@]}" -R "$W/flat/app.zip" --java "$GEN" \
  --output-text-symbols "$W/R.txt" -o "$W/resources.ap_" 2>&1 | { grep -v 'Unknown chunk type' >&2 || true; }

# One R per library package: the symbols of its R.txt, with the ids of the linked R.txt
for d in "${AARS[@]}"; do
  if [ -s "$d/R.txt" ]; then echo "$(pkg "$d/AndroidManifest.xml") $d/R.txt"; fi
done | awk '{ f[$1] = f[$1] " " $2 } END { for (p in f) print p f[p] }' |
while read -r pkg files; do
  out=$GEN/${pkg//.//}/R.java && mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  sort -u $files | awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    (($2 " " $3) in val) && !seen[$2 " " $3]++ { if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static " $1 " " $3 " = " val[$2 " " $3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$W/R.txt" - > "$out"
done

cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$W/resources.ap_
android_merged_manifest=$PWD/$MANIFEST
android_custom_package=$APP_PKG
EOF

# View binding classes for the layouts the compiled sources bind
python3 viewbinding.py "$T/src" ../src/main/res "$GEN" "$APP_PKG"
