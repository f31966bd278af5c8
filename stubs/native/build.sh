#!/bin/sh
# Builds the native stand-ins Recorder loads (libcrystax.so, libNativeSpeech.so) for this machine.
# Usage: build.sh OUTDIR [JAVA_HOME]   (JAVA_HOME defaults to $JAVA_HOME, else the running java's java.home)
set -e
out=${1:?usage: build.sh OUTDIR [JAVA_HOME]}
jh=${2:-${JAVA_HOME:-$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')}}
src=$(cd "$(dirname "$0")" && pwd)
os=$(uname -s | tr 'A-Z' 'a-z')
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -o "$out/libcrystax.so" "$src/crystax/crystax.c"
gcc -shared -fPIC -O2 -Wall -I"$jh/include" -I"$jh/include/$os" -o "$out/libNativeSpeech.so" "$src/speech/native_speech.c" -lm -lpthread
