#!/bin/bash
# Makes the tiny sample Highlights book (read-along player, picType 2) in the data format that
# com.quavevik.component.DRMAsyncTask reads: every file that is not *.json is AES/CBC/PKCS5Padding
# with the key written in DRMAsyncTask and an all-zero IV. Two pages, three sentences, 5 s of audio.
# Writes the encrypted folder to stubs/server-data/highlights/sample-book/ (for the stand-in server:
# zip its files at the zip root) and to src/test/resources/highlights/21curriculum_5_book_1_unit_1/.
set -eu
ROOT=$(cd "$(dirname "$0")/../../.." && pwd)
KEY=$(grep -o 'SecretKeySpec("[^"]*"' "$ROOT/src/main/java/com/quavevik/component/DRMAsyncTask.java" | cut -d'"' -f2)
KEYHEX=$(printf %s "$KEY" | xxd -p -c 64)
IVHEX=00000000000000000000000000000000
PLAIN=$(mktemp -d)
trap 'rm -rf "$PLAIN"' EXIT

cat > "$PLAIN/sync.txt" <<'JSON'
{"info":[
{"sentence":"Sam has a red ball.","translation":"萨姆有一个红球。","sync_start":"0.0","sync_end":"1.5","page_num":"1"},
{"sentence":"The ball is big.","translation":"球很大。","sync_start":"1.5","sync_end":"3.0","page_num":"1"},
{"sentence":"Sam kicks the ball.","translation":"萨姆踢球。","sync_start":"3.0","sync_end":"4.5","page_num":"2"}
]}
JSON
cat > "$PLAIN/1svg.svg" <<'SVG'
<svg xmlns="http://www.w3.org/2000/svg" width="200" height="150"><rect width="200" height="150" fill="#FFF3E0"/><circle cx="100" cy="70" r="40" fill="#E53935"/><text x="8" y="140" font-size="14">1</text></svg>
SVG
cat > "$PLAIN/2svg.svg" <<'SVG'
<svg xmlns="http://www.w3.org/2000/svg" width="200" height="150"><rect width="200" height="150" fill="#E3F2FD"/><circle cx="150" cy="60" r="30" fill="#E53935"/><rect x="20" y="80" width="30" height="60" fill="#1E88E5"/><text x="8" y="140" font-size="14">2</text></svg>
SVG
# 5 s of silence, 8 kHz mono 8-bit
python3 -c "
import wave
w = wave.open('$PLAIN/book.wav', 'wb'); w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
w.writeframes(b'\x80' * 40000); w.close()"

for OUT in "$ROOT/stubs/server-data/highlights/sample-book" "$ROOT/src/test/resources/highlights/21curriculum_5_book_1_unit_1"; do
  rm -rf "$OUT"; mkdir -p "$OUT"
  for f in "$PLAIN"/*; do
    openssl enc -aes-256-cbc -K "$KEYHEX" -iv "$IVHEX" -in "$f" -out "$OUT/$(basename "$f")"
  done
done
