#!/bin/bash
# Run by Maven at generate-sources. Unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes on the class path (target/classes, and target/test-classes for the test
# libraries), then makes R and target/resources.ap_ with Debian's aapt from src/main/res and the
# resources of the support libraries. The androidx and Play services AARs keep their resources
# out: they clash with support-compat's attributes.
set -e
cd "$(dirname "$0")/../.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $(basename "$dir") in
        androidx.test.*) classes=$T/test-classes ;;
        *) classes=$T/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # Exit code 11: the jar holds nothing but META-INF.
        [ -f "$jar" ] && { unzip -qqo "$jar" -d $classes -x 'META-INF/*' || [ $? = 11 ]; }
    done
    case $(basename "$dir") in
        androidx.*|com.google.*) continue ;;
    esac
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
