#!/bin/bash
# Makes the practice sample content of the stand-in server:
#  - stubs/server-data/practice/sample/: one exercise of a unit (map.xml, the sentence file ex1.xml
#    and one question file per sentence, in the formats UnitXML.getPracticeXMLData,
#    PracticeSentenceXML and PracticeQuestionXML read), with one sentence of each question view:
#    2 read aloud, 3 match lines, 4 look and answer, 7 listen and choose a word, 11 listen and choose
#    a picture, 15 choose the word for the gap (first piece of "question" is the sentence, "___" the
#    gap); the correct letter of a choice or a line is in "record". Short tones and one-colour
#    pictures.
#  - stubs/server-data/files/practice/packs/exercise_<unit>.zip: the sample zipped at the zip root
#    for each open unit of practice.json, "{unit}" in the XML files replaced by the unit id (what
#    exercise/uniturl hands out).
# Needs python3, lame, ImageMagick, zip.
set -eu
HERE=$(cd "$(dirname "$0")" && pwd)
OUT="$HERE/sample"
PACKS="$HERE/../files/practice/packs"
rm -rf "$OUT" "$PACKS"; mkdir -p "$OUT" "$PACKS"
cd "$OUT"

cat > map.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}1" unitId="{unit}" name="Exercise 1" url="ex1.xml"/>
</data>
XML
cat > ex1.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}s2" type="2" name="Listen and read." courseId="{unit}1" unitId="{unit}" url="q2.xml"/>
  <item id="{unit}s3" type="3" name="Match the pictures." courseId="{unit}1" unitId="{unit}" url="q3.xml"/>
  <item id="{unit}s4" type="4" name="Look and answer." courseId="{unit}1" unitId="{unit}" url="q4.xml"/>
  <item id="{unit}s7" type="7" name="Listen and choose." courseId="{unit}1" unitId="{unit}" url="q7.xml"/>
  <item id="{unit}s11" type="11" name="Listen and choose the picture." courseId="{unit}1" unitId="{unit}" url="q11.xml"/>
  <item id="{unit}s15" type="15" name="Choose the right word." courseId="{unit}1" unitId="{unit}" url="q15.xml"/>
</data>
XML
cat > q2.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}q21" type="2" sentenceId="{unit}s2" courseId="{unit}1" unitId="{unit}" mp3="q21.mp3" record="Good morning, Miss White." answer="" question="Good morning, Miss White.|p21.png"/>
  <item id="{unit}q22" type="2" sentenceId="{unit}s2" courseId="{unit}1" unitId="{unit}" mp3="q22.mp3" record="Nice to meet you." answer="" question="Nice to meet you."/>
</data>
XML
# left pictures red, green, blue; right pictures green, blue, red: red-C, green-A, blue-B
cat > q3.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}q31" type="3" sentenceId="{unit}s3" courseId="{unit}1" unitId="{unit}" mp3="q3.mp3" record="C" answer="" question="l1.png|r1.png"/>
  <item id="{unit}q32" type="3" sentenceId="{unit}s3" courseId="{unit}1" unitId="{unit}" mp3="" record="A" answer="" question="l2.png|r2.png"/>
  <item id="{unit}q33" type="3" sentenceId="{unit}s3" courseId="{unit}1" unitId="{unit}" mp3="" record="B" answer="" question="l3.png|r3.png"/>
</data>
XML
cat > q4.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}q41" type="4" sentenceId="{unit}s4" courseId="{unit}1" unitId="{unit}" mp3="q4.mp3" record="It is an apple." answer="" question="What is it?|p41.png"/>
</data>
XML
cat > q7.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}q71" type="7" sentenceId="{unit}s7" courseId="{unit}1" unitId="{unit}" mp3="q71.mp3" record="B" answer="" question="cat|dog|bird"/>
  <item id="{unit}q72" type="7" sentenceId="{unit}s7" courseId="{unit}1" unitId="{unit}" mp3="q72.mp3" record="A" answer="" question="red|yellow|green"/>
</data>
XML
cat > q11.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}q111" type="11" sentenceId="{unit}s11" courseId="{unit}1" unitId="{unit}" mp3="q11.mp3" record="C" answer="" question="o1.png|o2.png|o3.png"/>
</data>
XML
cat > q15.xml <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<data>
  <item id="{unit}q151" type="15" sentenceId="{unit}s15" courseId="{unit}1" unitId="{unit}" mp3="" record="B" answer="" question="I have a ___.|book|pen|bag"/>
</data>
XML

# one short tone per sound: 8 kHz mono, pitch differs per file
i=0
for n in q21 q22 q3 q4 q71 q72 q11; do
  i=$((i + 1))
  python3 -c "
import math, struct, wave
w = wave.open('$n.wav', 'wb'); w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * (220 + 40 * $i) * t / 8000))) for t in range(8000)))
w.close()"
  lame --quiet -b 8 "$n.wav" "$n.mp3"; rm "$n.wav"
done

# placeholder pictures, one colour each
/usr/local/bin/convert -size 160x120 xc:'#F39800' p21.png
/usr/local/bin/convert -size 160x120 xc:'#E53935' p41.png
/usr/local/bin/convert -size 120x90 xc:'#E53935' l1.png
/usr/local/bin/convert -size 120x90 xc:'#43A047' l2.png
/usr/local/bin/convert -size 120x90 xc:'#1E88E5' l3.png
/usr/local/bin/convert -size 120x90 xc:'#43A047' r1.png
/usr/local/bin/convert -size 120x90 xc:'#1E88E5' r2.png
/usr/local/bin/convert -size 120x90 xc:'#E53935' r3.png
/usr/local/bin/convert -size 120x90 xc:'#FDD835' o1.png
/usr/local/bin/convert -size 120x90 xc:'#8E24AA' o2.png
/usr/local/bin/convert -size 120x90 xc:'#00ACC1' o3.png

# one zip per open unit
for unit in 5011 5012 5021; do
  tmp=$(mktemp -d)
  cp "$OUT"/* "$tmp"/
  sed -i "s/{unit}/$unit/g" "$tmp"/*.xml
  (cd "$tmp" && zip -q -X "$PACKS/exercise_$unit.zip" *)
  rm -rf "$tmp"
done
