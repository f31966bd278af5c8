#!/bin/bash
# Makes the sample content of the older reading module (read.ReadActivity, ReadListenActivity) for the
# stand-in server (ReadPaths):
#  - stubs/server-data/read/sample/: the unit pack of a small book: map.xml, the sentence file s.xml
#    (three sentences on two page images), two placeholder page images, three short WAV tones;
#  - stubs/server-data/files/read/packs/curriculum_5_book_<id>_unit_1.zip: those files at the zip root
#    (what read/bookdownload hands out; the app unpacks it into <home>curriculum_5_book_<id>_unit_1/),
#    one for each free book of read.json;
#  - stubs/server-data/files/read/img/book_<id>.png: covers (plain solid placeholders).
set -eu
cd "$(dirname "$0")"
rm -rf sample ../files/read
mkdir -p sample ../files/read/packs ../files/read/img
cat > sample/map.xml <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<data>
<item id="50011" unitId="1" name="Tom's Day" page="2" url="s.xml" cover="p1.png" mp3="1.wav"/>
</data>
XML
cat > sample/s.xml <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<data>
<item id="500111" unitId="1" courseId="50011" img="p1.png" display="Tom gets up." record="Tom gets up" mp3="1.wav" img_url="p1.png"/>
<item id="500112" unitId="1" courseId="50011" img="p1.png" display="He eats an egg." record="He eats an egg" mp3="2.wav" img_url="p1.png"/>
<item id="500113" unitId="1" courseId="50011" img="p2.png" display="Tom goes to school." record="Tom goes to school" mp3="3.wav" img_url="p2.png"/>
</data>
XML
python3 - <<'PY'
import json, math, struct, zipfile, zlib
def png(path, w, h, rgb):
    c = bytes.fromhex(rgb)
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    raw = b''.join(b'\x00' + c * w for _ in range(h))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
def wav(path, freq, seconds=0.5, rate=8000):
    n = int(seconds * rate)
    data = bytes(int(128 + 60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    open(path, 'wb').write(b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8)
        + b'data' + struct.pack('<I', n) + data)
png('sample/p1.png', 120, 160, 'FFE0B2')
png('sample/p2.png', 120, 160, 'B3E5FC')
for i, freq in ((1, 440), (2, 523), (3, 659)):
    wav('sample/%d.wav' % i, freq)
files = ['map.xml', 's.xml', 'p1.png', 'p2.png', '1.wav', '2.wav', '3.wav']
colours = ['FF8A65', '9575CD', '4DB6AC', 'FFD54F', '81C784']
for n, b in enumerate(json.load(open('read.json', encoding='utf-8'))['books']):
    png('../files/read/img/book_%s.png' % b['id'], 60, 80, colours[n % len(colours)])
    if b['is_free'] == '0':
        with zipfile.ZipFile('../files/read/packs/curriculum_5_book_%s_unit_%s.zip' % (b['id'], b['unitId']), 'w', zipfile.ZIP_DEFLATED) as z:
            for f in files:
                z.write('sample/' + f, f)
PY
