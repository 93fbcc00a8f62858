#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac and Surefire see them,
# and links src/main/res with their resources through Debian's aapt (v1), which writes the R classes.
set -euo pipefail
base=$1 target=$2
aars=$target/aars gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=() packages=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$aars/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
      done
      if [ -d "$dir/res" ]; then
        # aapt v1 needs four rewrites of the libraries' resources.
        find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
          s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
          s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")/$1$2/g;
          s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
          s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b=$1; my %seen; $b =~ s/(\s*<attr name="([^"]+)"\s*\/>)/$seen{$2}++ ? "" : $1/ge; $b }gse;
        ' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
      fi
    fi
    [ $scope = main ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ $scope = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
