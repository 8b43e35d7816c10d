#!/usr/bin/env bash
# Android part of the Maven build (taken from ../shared/build-recipe), run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR to target/android/aar/{compile,test}/.
# Needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")"
T=target A=target/android FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $A/res $A/gen $A/gen-test $A/x && mkdir -p $A/res/app $A/gen $A/gen-test $T/classes $T/test-classes

# 1. AAR classes: classes.jar and libs/*.jar into target/classes (compile scope) or target/test-classes (test scope)
S=() PKGS=() TESTPKGS=()
for f in $(find $A/aar -name '*.aar' | sort); do
  n=$(basename "$f" .aar) d=$A/x/$n m=$A/x/$n/AndroidManifest.xml out=$T/classes
  [[ $f == $A/aar/test/* ]] && out=$T/test-classes
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  pkg=$(grep -o 'package="[^"]*"' "$m" | cut -d'"' -f2)
  if [ -s "$d/R.txt" ]; then [ $out = $T/classes ] && PKGS+=("$pkg") || TESTPKGS+=("$pkg"); fi
  # 2. AAR res, made digestible for aapt 1: <id/> tags, and android: attrs newer than the API 29 framework-res
  if [ -d "$d/res" ]; then cp -r "$d/res" $A/res/$n; S+=(-S $A/res/$n); fi
done
find $A/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
FWATTRS=$(aapt dump resources $FW | grep -o 'android:attr/[A-Za-z0-9_]*:' | sort -u)
for a in $(grep -rhoE '"android:[A-Za-z0-9_]+"' $A/res | tr -d '"' | sort -u | cut -d: -f2); do
  grep -q "^android:attr/$a:\$" <<<"$FWATTRS" && continue
  echo "aapt: android:$a is not in framework-res (API 29): made a local attr android_$a" >&2
  find $A/res -path '*/values*/*.xml' -exec sed -i -E \
    -e "s#<attr name=\"android:$a\"\s*/>#<attr name=\"android_$a\" format=\"float|integer|boolean|color|dimension|reference|string\"/>#g" \
    -e "s#<item name=\"android:$a\"[^>]*>[^<]*</item>##g" {} +
done
for a in $(grep -rhoE ' android:[A-Za-z0-9_]+=' $A/res | sed -E 's/ android:|=//g' | sort -u); do
  grep -q "^android:attr/$a:\$" <<<"$FWATTRS" && continue
  echo "aapt: android:$a is not in framework-res (API 29): dropped it from library XML files" >&2
  find $A/res -name '*.xml' -exec sed -i -E "s# android:$a=\"[^\"]*\"##g" {} +
done

# 3. app res, plus a public.xml made from the committed R.java so that aapt assigns exactly its ids
APP=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
cp -r src/main/res/. $A/res/app/ && mkdir -p $A/res/app/values
awk 'BEGIN { print "<resources>" } END { print "</resources>" }
  /class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
  type != "styleable" && match($0, /int +[A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/) {
    split(substr($0, RSTART, RLENGTH), f, /[ =]+/); name = f[2]; if (type == "style") gsub(/_/, ".", name)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, f[3] }' \
  src/main/java/${APP//.//}/R.java > $A/public.all
# pin only the R entries that have a resource here (aapt refuses a public id without one)
{ echo "<resources>"; while read -r l; do
    [[ $l =~ type=\"([a-z]+)\"\ name=\"([A-Za-z0-9_.]+)\" ]] || continue; t=${BASH_REMATCH[1]} n=${BASH_REMATCH[2]}
    if ls src/main/res/$t*/$n.* >/dev/null 2>&1 || grep -qs "<$t name=\"$n\"" src/main/res/values*/*.xml; then echo "$l"; fi
  done < $A/public.all; echo "</resources>"; } > $A/res/app/values/public.xml

# 4. resource apk + R classes of the libraries (the app's own R is the committed one)
ALL=$(printf '%s\n' "${PKGS[@]}" "${TESTPKGS[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S $A/res/app "${S[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) --extra-packages "$ALL" -J $A/gen -F $A/app.ap_
rm -f $A/gen/${APP//.//}/R.java
for p in "${TESTPKGS[@]}"; do
  printf '%s\n' "${PKGS[@]}" | grep -qx "$p" && continue
  mkdir -p $A/gen-test/${p//.//} && mv $A/gen/${p//.//}/R.java $A/gen-test/${p//.//}/
done
echo "aapt: $A/app.ap_, R classes for ${#PKGS[@]} main + ${#TESTPKGS[@]} test packages" >&2
