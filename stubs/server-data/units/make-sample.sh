#!/bin/bash
# Makes the sample unit pack that the stand-in server zips for book/download (StudyPaths): map.xml,
# two sections of sentences (the XML formats UnitXML.getMapXMLData / SentenceXML read), a short tone
# per sentence and section, and one-colour placeholder pictures. "{unit}" in the XML files is
# replaced by the unit id when the server builds a unit's zip. Needs python3, lame, ImageMagick.
set -eu
OUT=$(cd "$(dirname "$0")" && pwd)/sample
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$OUT"

cat > map.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}1" unitId="{unit}" name="Part A Let's talk" page="1" url="s1.xml" cover="c1.png" mp3="a1.mp3"/>
  <item id="{unit}2" unitId="{unit}" name="Part B Let's learn" page="2" url="s2.xml" cover="c2.png" mp3="a2.mp3"/>
</data>
XML
cat > s1.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}101" unitId="{unit}" courseId="{unit}1" img="" display="Hello, I'm Tom." record="Hello, I'm Tom." mp3="a101.mp3" img_url="p101.png"/>
  <item id="{unit}102" unitId="{unit}" courseId="{unit}1" img="" display="Good morning, Miss White." record="Good morning, Miss White." mp3="a102.mp3" img_url="p102.png"/>
  <item id="{unit}103" unitId="{unit}" courseId="{unit}1" img="" display="Nice to meet you!" record="Nice to meet you!" mp3="a103.mp3" img_url="p103.png"/>
</data>
XML
cat > s2.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}201" unitId="{unit}" courseId="{unit}2" img="" display="This is a red ball." record="This is a red ball." mp3="a201.mp3" img_url="p201.png"/>
  <item id="{unit}202" unitId="{unit}" courseId="{unit}2" img="" display="I like it." record="I like it." mp3="a202.mp3" img_url="p202.png"/>
</data>
XML

# one short tone per sound: 8 kHz mono, pitch differs per file
i=0
for n in a1 a2 a101 a102 a103 a201 a202; do
  i=$((i + 1))
  python3 -c "
import math, struct, wave
w = wave.open('$n.wav', 'wb'); w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * (200 + 40 * $i) * t / 8000))) for t in range(8000)))
w.close()"
  lame --quiet -b 8 "$n.wav" "$n.mp3"; rm "$n.wav"
done

# placeholder pictures, one colour each
/usr/bin/convert -size 96x64 xc:'#4A90C2' c1.png
/usr/bin/convert -size 96x64 xc:'#8FC31F' c2.png
/usr/bin/convert -size 160x120 xc:'#F39800' p101.png
/usr/bin/convert -size 160x120 xc:'#EA5514' p102.png
/usr/bin/convert -size 160x120 xc:'#5ECFB9' p103.png
/usr/bin/convert -size 160x120 xc:'#E53935' p201.png
/usr/bin/convert -size 160x120 xc:'#1E88E5' p202.png
/usr/bin/convert -size 160x90 xc:'#FFD54F' -strip cover-unit.jpg
