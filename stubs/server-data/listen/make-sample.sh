#!/bin/sh
# Builds the listening packs of listen.json: files/listen/appid_5_bookid_<id>.zip from sample/
# (map.xml with @BOOK@ set to the book id, and the .lrc lyrics) plus the audio of each unit, made
# here: one short tone per unit (u<n>.wav, 8 kHz 8-bit mono, 5 s), for the lyrics to follow.
set -eu
cd "$(dirname "$0")"
python3 - <<'PY'
import json, math, os, struct, zipfile
def wav(freq, seconds=5, rate=8000):
    n = seconds * rate
    data = bytes(int(128 + 60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    return (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8)
            + b'data' + struct.pack('<I', n) + data)
os.makedirs('../files/listen', exist_ok=True)
for pack in json.load(open('listen.json'))['packs']:
    book = pack['bookId']
    with zipfile.ZipFile('../files/listen/appid_5_bookid_%s.zip' % book, 'w', zipfile.ZIP_DEFLATED) as z:
        for f in sorted(os.listdir('sample')):
            data = open('sample/' + f, 'rb').read()
            z.writestr(f, data.replace(b'@BOOK@', book.encode()) if f == 'map.xml' else data)
        for i, freq in ((1, 440), (2, 523), (3, 659)):
            z.writestr('u%d.wav' % i, wav(freq))
PY
