set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
T=target; D=$T/dependency; R=; P=; J=$D/*
for a in $D/*.aar; do
  n=$T/aar/$(basename $a .aar); mkdir -p $n; unzip -qo $a -d $n; J=$J:$n/classes.jar
  [ -d $n/res ] && aapt2 compile --dir $n/res -o $n.zip && R="$R -R $n.zip" &&
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml)
done
aapt2 compile --dir $C/res -o $T/cap.zip
aapt2 compile --dir src/main/res -o $T/app.zip
aapt2 link -I $D/android-all-*.jar --manifest src/main/AndroidManifest.xml $R -R $T/cap.zip -R $T/app.zip \
  --auto-add-overlay -A src/main/assets -A $C/assets --java $T/gen \
  --custom-package com.getcapacitor.android --extra-packages ${P#:} -o $T/app.apk
javac -d $T/classes -cp "$J" $(find src/main/java $C/java $T/gen src/test/java -name '*.java')
java -cp "$T/classes:src/test/resources:$J" org.junit.runner.JUnitCore com.fendavan.app.MainActivityTest
