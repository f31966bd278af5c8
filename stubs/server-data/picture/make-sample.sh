#!/bin/bash
# Makes the picture-book sample content of the stand-in server:
#  - stubs/server-data/picture/packs/<folder>/: the plain pack of a picture book (map.xml, the page
#    sentence file s.xml, three placeholder page images, three short silent mp3s);
#  - stubs/server-data/files/picture/packs/<folder>.zip: that folder's files zipped at the zip root
#    (what read/bookdownload hands out), and the Highlights pack zipped from
#    stubs/server-data/highlights/sample-book (already encrypted as DRMAsyncTask reads it);
#  - stubs/server-data/files/picture/img/*.png: covers and banners (plain solid placeholders).
set -eu
ROOT=$(cd "$(dirname "$0")/../../.." && pwd)
DATA="$ROOT/stubs/server-data"
PACK="$DATA/picture/packs/book_9001"
FILES="$DATA/files/picture"
# plain solid PNG: png FILE WIDTH HEIGHT RRGGBB
png() {
  python3 -c "
import struct, sys, zlib
w, h, c = int(sys.argv[2]), int(sys.argv[3]), bytes.fromhex(sys.argv[4])
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
raw = b''.join(b'\\x00' + c * w for _ in range(h))
open(sys.argv[1], 'wb').write(b'\\x89PNG\\r\\n\\x1a\\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
    + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))" "$@"
}

rm -rf "$PACK" "$FILES"
mkdir -p "$PACK" "$FILES/packs" "$FILES/img"

cat > "$PACK/map.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<data>
<item id="90011" unitId="1" name="Sam and the Ball" page="3" url="s.xml" cover="p1.png" mp3="1.mp3"/>
</data>
XML
cat > "$PACK/s.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<data>
<item id="900111" unitId="1" courseId="90011" img="p1.png" display="Sam has a ball." record="Sam has a ball" mp3="1.mp3" img_url="p1.png"/>
<item id="900112" unitId="1" courseId="90011" img="p2.png" display="The ball is red. It is big." record="The ball is red It is big" mp3="2.mp3" img_url="p2.png"/>
<item id="900113" unitId="1" courseId="90011" img="p3.png" display="Sam kicks the ball. Goal!" record="Sam kicks the ball Goal" mp3="3.mp3" img_url="p3.png"/>
</data>
XML
# page images: one solid colour each
png "$PACK/p1.png" 120 160 FFE0B2
png "$PACK/p2.png" 120 160 C8E6C9
png "$PACK/p3.png" 120 160 BBDEFB
# about 1 s of silence: MPEG-1 Layer III frames, 32 kbit/s, 32 kHz, mono, empty side info
for n in 1 2 3; do
  python3 -c "
import sys
frame = bytes([0xFF, 0xFB, 0x18, 0xC0]) + bytes(140)
sys.stdout.buffer.write(frame * 28)" > "$PACK/$n.mp3"
done

(cd "$PACK" && zip -q -X "$FILES/packs/curriculum_5_book_9001_unit_1.zip" map.xml s.xml p1.png p2.png p3.png 1.mp3 2.mp3 3.mp3)
(cd "$DATA/highlights/sample-book" && zip -q -X "$FILES/packs/highlights_book_9003_unit_1.zip" *)

png "$FILES/img/book_9001.png" 60 80 FF8A65
png "$FILES/img/book_9002.png" 60 80 BA68C8
png "$FILES/img/book_9003.png" 60 80 4DB6AC
png "$FILES/img/book_9004.png" 60 80 FFD54F
png "$FILES/img/banner_31.png" 320 120 4FC3F7
png "$FILES/img/banner_32.png" 320 120 AED581
