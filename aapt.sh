#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every .aar in target/aars/.
# Unzips each aar (classes into target/classes), then Debian's aapt makes cn.drabevex.android.R, the libraries'
# R classes and target/resources.ap_, the resource package that Robolectric loads.
set -e
T=target; S="-S src/main/res"; P=""
# nothing to do when no resource, manifest or build file changed since the last run
if [ -f $T/aapt.stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml aapt.sh -newer $T/aapt.stamp)" ]; then
  exit 0
fi
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -q $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] || continue
  # aapt2-only syntax -> aapt v1: <id name=../>, re-declared format of android: attrs, forward @id refs
  find $d/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' {} +
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# the AgentWeb stand-in's layouts are the app's own: com.just.agentweb.R is the app's R under that name
P="$P:com.just.agentweb"
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S \
  -J $T/generated-sources/r --custom-package cn.drabevex.android --extra-packages ${P#:} -F $T/resources.ap_
# the R classes are large: compile them here, once, rather than with every change of the sources
find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
touch $T/aapt.stamp
