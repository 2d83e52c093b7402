#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources to aapt) and
# generates R for the app's packages and the AARs' packages from src/main/res.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
resdirs=(); pkgs=()
unpack() { # $1 aar, $2 classes dir
  local d=$T/aar-x/$(basename "$1" .aar)
  [ -d "$d" ] && return 0
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e '/<attr name="android:lStar"\/>/d' {} +
    resdirs+=(-S "$d/res")
    local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != androidx.lifecycle.runtime ] && pkgs+=("$p")
  fi
  return 0
}
for a in $T/aar/*.aar; do [ -e "$a" ] && unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do
  [ -e "$a" ] || continue
  [ -e "$T/aar/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
app_pkgs=(com.lormedex.calridex com.gj.rong com.gj.basemodule com.zenlemex.chatapp com.calridex.audiochat
  common.res.base chat.helper.base base.res.app app.common.res com.umeng)
extra=$(IFS=:; echo "${app_pkgs[*]}${pkgs[*]:+:}${pkgs[*]}" | tr ' ' ':')
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
