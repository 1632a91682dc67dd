#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes and builds every R class and the resource package with aapt.
set -euo pipefail
T=target; mkdir -p $T/classes $T/generated-sources/r
# the R classes the first commit's files import, all made from the one src/main/res
own=com.calroto.vr:com.galdarix.uhome.mall.main:com.galdarix.uhome.uplus.kit.upluskit:com.galdarix.uhome.uplus.shortcut
own=$own:com.galdarix.uhome.uplus.upcomponent:com.galdarix.uhome.uplus.upgrade.ui:com.galdarix.uhome.uppermission
own=$own:com.galdarix.uhome.upprivacy:com.luck.picture.lib:com.galdarix.uhome.uplus.resource.presentation
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$own${extra:+:$extra}" --non-constant-id
