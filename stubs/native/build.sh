#!/usr/bin/env bash
# Builds the JNI stand-ins of stubs/native: build.sh <java.home> <output folder>
set -euo pipefail
here=$(dirname "$0")
jdk=$1
out=$2
mkdir -p "$out"
for lib in WiSystem WiFC_Utilities WiFC_Utilities2 WiRapi; do
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$here/$lib.c"
done
