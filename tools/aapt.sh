#!/usr/bin/env bash
# Builds the app's resource table with aapt: unpacks the AndroidX AARs (their classes go to
# target/classes), gives the resources R.java's numbers through a generated public.xml, and
# tells Robolectric where the table and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/gen" "$t/res"
mkdir -p "$t/aar" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
cp -r src/main/res "$t/res"

libres=() packages=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ]; then
        # The old aapt reads no <id name="x"/> in values files.
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
        libres+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

# One public line for each resource of R.java that res defines.
res=$t/res
{
    echo '<resources>'
    type=
    while read -r line; do
        if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then
            type=${BASH_REMATCH[1]}
        elif [[ $line =~ int\ ([A-Za-z0-9_]+)\ =\ ([0-9]+) ]]; then
            name=${BASH_REMATCH[1]}
            id=$(printf '0x%08x' "${BASH_REMATCH[2]}")
            case $type in
                id) grep -rqs "@+id/$name\"" "$res/layout" || continue
                    echo "<item type=\"id\" name=\"$name\"/>" ;;
                string|color) grep -qs "<$type name=\"$name\"" "$res"/values/*.xml || continue ;;
                style) name=${name//_/.}
                    grep -qs "<style name=\"$name\"" "$res"/values/*.xml || continue ;;
                *) compgen -G "$res/$type*/$name.*" > /dev/null || continue ;;
            esac
            echo "<public type=\"$type\" name=\"$name\" id=\"$id\"/>"
        fi
    done < src/main/java/com/example/livingwater/R.java
    echo '</resources>'
} > "$res/values/public.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$res" "${libres[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_" -J "$t/gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# src's R.java is the app's R class: aapt's own copy is kept aside, to compare, and not compiled.
mv "$t/gen/com/example/livingwater/R.java" "$t/R.aapt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.livingwater
PROPS
