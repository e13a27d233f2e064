set -e
mkdir -p target; cd target
rm -rf x r; mkdir -p x r classes test-classes/com/android/tools
I=$(while IFS=: read g as v; do for a in $(echo $as | tr , ' '); do
 echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type></artifactItem>"; done; done <<E
androidx.activity:activity,activity-compose:1.9.3
androidx.annotation:annotation-experimental:1.4.1
androidx.arch.core:core-runtime:2.2.0
androidx.autofill:autofill:1.0.0
androidx.compose.animation:animation-android,animation-core-android:1.7.6
androidx.compose.foundation:foundation-android,foundation-layout-android:1.7.6
androidx.compose.material:material-icons-core-android,material-icons-extended-android:1.7.6
androidx.compose.material:material-ripple-android:1.7.0
androidx.compose.material3:material3-android:1.3.1
androidx.compose.runtime:runtime-android,runtime-saveable-android:1.7.6
androidx.compose.ui:ui-android,ui-geometry-android,ui-graphics-android,ui-test-android,ui-test-junit4-android,ui-text-android,ui-unit-android,ui-util-android:1.7.6
androidx.core:core,core-ktx:1.13.1
androidx.customview:customview-poolingcontainer:1.0.0
androidx.emoji2:emoji2:1.3.0
androidx.exifinterface:exifinterface:1.3.7
androidx.graphics:graphics-path:1.0.1
androidx.interpolator:interpolator:1.0.0
androidx.lifecycle:lifecycle-livedata-core,lifecycle-runtime-android,lifecycle-runtime-compose-android,lifecycle-runtime-ktx-android,lifecycle-viewmodel-android,lifecycle-viewmodel-savedstate:2.8.7
androidx.savedstate:savedstate:1.2.1
androidx.startup:startup-runtime:1.1.1
androidx.test:annotation:1.0.1
androidx.test:core,runner:1.5.0
androidx.test:monitor:1.8.0
androidx.test.espresso:espresso-core:3.5.0
androidx.test.espresso:espresso-idling-resource:3.7.0
androidx.test.ext:junit:1.1.5
androidx.test.services:storage:1.4.2
androidx.tracing:tracing:1.1.0
androidx.vectordrawable:vectordrawable,vectordrawable-animated:1.1.0
androidx.versionedparcelable:versionedparcelable:1.1.1
com.google.accompanist:accompanist-drawablepainter:0.32.0
io.coil-kt:coil,coil-base,coil-compose,coil-compose-base:2.7.0
E
)
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><outputDirectory>aar</outputDirectory><artifactItems>$I</artifactItems></configuration></plugin></plugins></build></project>" > aar.xml
mvn -q -f aar.xml dependency:copy
S=; P=
for f in aar/*.aar; do
  d=x/$(basename $f .aar); unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/"android:lStar"/"android_lStar" format="float"/' x/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $S \
 -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk --extra-packages ${P#:}
javac -nowarn -d classes $(find r -name R.java)
echo android_resource_apk=$PWD/res.apk > test-classes/com/android/tools/test_config.properties
