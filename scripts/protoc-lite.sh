#!/bin/bash
# Generates the protobuf-lite Java classes of the .proto files in <proto dir> with protoc's own java
# generator in lite mode (java_out=lite), for the protobuf-javalite runtime.
# Usage: protoc-lite.sh <proto dir> <protoc executable> <output dir>
set -euo pipefail
proto_dir=$1
protoc=$2
out=$3
chmod +x "$protoc"
rm -rf "$out"
mkdir -p "$out"
"$protoc" --java_out=lite:"$out" -I "$proto_dir" "$proto_dir"/*.proto
