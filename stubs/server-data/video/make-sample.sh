#!/bin/bash
# Makes the videos the stand-in server serves (VideoPaths): a two-second clip with a tone, served as
# the micro-lesson (<data>/files/video/weike.mp4, any host: http://file.app.example/video/weike.mp4),
# and the pack of unit 1013 (<data>/files/video/units/1013.zip): the sample unit of
# <data>/units/sample/ with map.xml of this folder, which adds a third section whose media is the
# clip (v3.mp4). Needs ffmpeg (libx264, aac) and zip. Run units/make-sample.sh first.
set -eu
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=$HERE/../files/video
rm -rf "$OUT"; mkdir -p "$OUT/units"
ffmpeg -hide_banner -loglevel error -f lavfi -i testsrc=size=160x120:rate=10:duration=2 \
  -f lavfi -i sine=frequency=440:duration=2 -c:v libx264 -preset veryslow -crf 40 -pix_fmt yuv420p \
  -c:a aac -b:a 16k -ac 1 -movflags +faststart -shortest "$OUT/weike.mp4"
TMP=$(mktemp -d)
cp "$HERE/../units/sample/"* "$TMP/"
sed 's/{unit}/1013/g' -i "$TMP"/s1.xml "$TMP"/s2.xml
cp "$HERE/map.xml" "$TMP/map.xml"
cp "$OUT/weike.mp4" "$TMP/v3.mp4"
(cd "$TMP" && zip -q -X -D "$OUT/units/1013.zip" *)
rm -rf "$TMP"
