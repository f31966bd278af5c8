#!/bin/bash
# Makes the sample book packs of picture-book point-read (PointRead, toNative 8) and e-textbook
# touch-read (TouchReadActivity, toNative 13) for the stand-in server (PointReadPaths):
#   ../files/pointread/<folder>.zip   served for read/bookdownload; its files (at the zip root) are
#                                     what the app unpacks into <fileHome><folder>/
# Books: 1201 point-read plain, 1202 point-read encrypted, 1301 touch-read plain, 1302 touch-read
# encrypted (folder "encrypt<bookId>"). Encrypted packs are written the way EncryptName /
# TouchEncryptName read them, with the project's own DESUtil (src/main/java/com/nordaza/code/util):
# file contents and file names are DESUtil.encode(...) in URL-safe Base64 without '=' or line breaks;
# the point-read index files take the fixed names of EncryptName.ENAME_LIST / TouchEncryptName.ENAME_LIST.
# Touch-read page images and sounds always have encoded names (img/, mp3/), also in plain packs.
# Sounds are silent MP3s; page images are small JPEGs with the tap zones drawn in.
set -eu
ROOT=$(cd "$(dirname "$0")/../../.." && pwd)
(cd "$ROOT" && mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt)
ANDROID_ALL=$(tr ':' '\n' < "$ROOT/target/cp.txt" | grep android-all | head -1)
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
javac -nowarn -encoding UTF-8 -d "$TMP/cl" -cp "$ANDROID_ALL" "$ROOT/src/main/java/com/nordaza/code/util/DESUtil.java"
cat > "$TMP/MakePacks.java" <<'JAVA'
import com.nordaza.code.util.DESUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class MakePacks {
    static final String[] PR_ENAME = {"I0pt1Z51HSsriM9zmzbEIA.json", "jtn4xG9E3WM2DM4THYP8x3rrtIzrIPUe.xml", "yTlLAO4mc_4.jpg"};
    static final String TR_ENAME = "hol0zA7e6bA.json";
    static File packs, zips;

    /** DESUtil.encode, then the URL-safe form EncryptName/TouchEncryptName use (no '=', no line breaks) */
    static String enc(String s) {
        return DESUtil.encode(s).replaceAll("\\+", "-").replaceAll("/", "_").replaceAll("=|\n|\r", "");
    }

    /** EncryptName.getECodeName of a sound file name */
    static String soundName(String name) {
        return enc(name.toUpperCase().replaceAll(".MP3", "")) + ".mp3";
    }

    /** TouchEncryptName.getTouchECodeName */
    static String touchName(String name) {
        String end = name.endsWith(".mp3") ? ".mp3" : ".jpg";
        return enc(name.replaceAll(end, "")) + end;
    }

    /** silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames of 26 ms */
    static byte[] mp3(double seconds) {
        int frames = (int) Math.ceil(seconds / 0.026122);
        byte[] b = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            b[i * 417] = (byte) 0xFF; b[i * 417 + 1] = (byte) 0xFB; b[i * 417 + 2] = (byte) 0x90; b[i * 417 + 3] = (byte) 0xC4;
        }
        return b;
    }

    /** a page picture: background colour, the zones (fractions of the page) as boxes, a page bar */
    static byte[] jpg(int w, int h, Color bg, double[][] zones, int page) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        Color[] zc = {new Color(0x1E88E5), new Color(0xE53935), new Color(0x43A047)};
        for (int i = 0; i < zones.length; i++) {
            g.setColor(zc[i % zc.length]);
            g.fillRect((int) (zones[i][0] * w), (int) (zones[i][1] * h), (int) (zones[i][2] * w), (int) (zones[i][3] * h));
        }
        g.setColor(new Color(0x37474F));
        for (int i = 0; i < page; i++) {
            g.fillRect(6 + i * 10, h - 14, 7, 7);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static void put(File dir, String path, byte[] data) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    static void put(File dir, String path, String text, boolean encrypt) throws Exception {
        put(dir, path, (encrypt ? enc(text) : text).getBytes(StandardCharsets.UTF_8));
    }

    /** zips the folder's files at the zip root, in name order, with a fixed time */
    static void zip(File dir) throws Exception {
        List<String> names = new ArrayList<>();
        list(dir, "", names);
        Collections.sort(names);
        zips.mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(zips, dir.getName() + ".zip")))) {
            for (String n : names) {
                ZipEntry e = new ZipEntry(n);
                e.setTime(1700000000000L);
                z.putNextEntry(e);
                z.write(Files.readAllBytes(new File(dir, n).toPath()));
                z.closeEntry();
            }
        }
    }

    static void list(File dir, String prefix, List<String> out) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) list(f, prefix + f.getName() + "/", out);
            else out.add(prefix + f.getName());
        }
    }

    static void deleteTree(File f) {
        if (f.isDirectory()) for (File c : f.listFiles()) deleteTree(c);
        f.delete();
    }

    // point-read: 2 units of 2 pages, 2 tap zones a page; x/y/width/height in the 747x1046 frame
    static void pointRead(String bookId, boolean encrypt) throws Exception {
        File dir = new File(packs, (encrypt ? "encrypt" : "") + bookId);
        deleteTree(dir);
        String catalogue = "[{\"ID\":1,\"Title\":\"Unit 1 Hello\",\"StartPage\":\"1\",\"EndPage\":\"2\",\"Secondaries\":[]},"
                + "{\"ID\":2,\"Title\":\"Unit 2 Colours\",\"StartPage\":\"3\",\"EndPage\":\"4\",\"Secondaries\":[]}]";
        put(dir, encrypt ? PR_ENAME[0] : "catalogue.json", catalogue, encrypt);
        Color[] bgs = {new Color(0xFFF3E0), new Color(0xE3F2FD), new Color(0xF1F8E9), new Color(0xFCE4EC)};
        int[][] zones = {{100, 200, 300, 120}, {350, 640, 300, 120}};
        for (int p = 1; p <= 4; p++) {
            String page = String.format("page%03d", p);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<buttons>\n");
            double[][] frac = new double[zones.length][];
            for (int s = 1; s <= zones.length; s++) {
                int[] z = zones[s - 1];
                String sound = String.format("P%03d%03d.mp3", p, s);
                xml.append("  <button id=\"").append(s).append("\"><x>").append(z[0]).append("</x><y>").append(z[1])
                        .append("</y><width>").append(z[2]).append("</width><height>").append(z[3])
                        .append("</height><soundpath>").append(page).append("/sound/").append(sound).append("</soundpath></button>\n");
                put(dir, page + "/sound/" + (encrypt ? soundName(sound) : sound), mp3(0.5 + 0.1 * s));
                frac[s - 1] = new double[]{z[0] / 747.0, z[1] / 1046.0, z[2] / 747.0, z[3] / 1046.0};
            }
            xml.append("</buttons>\n");
            put(dir, page + "/" + (encrypt ? PR_ENAME[1] : "DialogButtonConfig.xml"), xml.toString(), encrypt);
            put(dir, page + "/" + (encrypt ? PR_ENAME[2] : "bg.jpg"), jpg(150, 210, bgs[p - 1], frac, p));
        }
        zip(dir);
    }

    // touch-read: 3 pages (units 1, 1, 2), each with one page mp3 and 2 timed tracks
    static void touchRead(String bookId, boolean encrypt) throws Exception {
        File dir = new File(packs, (encrypt ? "encrypt" : "") + bookId);
        deleteTree(dir);
        String[][] tracks = {
                {"Hello, I'm Tom.", "你好，我是汤姆。", "Hi, Tom!", "嗨，汤姆！"},
                {"Good morning.", "早上好。", "Nice to meet you.", "很高兴见到你。"},
                {"It's red.", "它是红色的。", "It's blue.", "它是蓝色的。"}};
        String[] unit = {"1", "1", "2"};
        String[] unitName = {"Hello", "Hello", "Colours"};
        double[][] zones = {{0.10, 0.15, 0.80, 0.20}, {0.10, 0.55, 0.80, 0.20}};
        Color[] bgs = {new Color(0xFFF8E1), new Color(0xE8EAF6), new Color(0xE0F2F1)};
        StringBuilder json = new StringBuilder("{\"id\":\"" + bookId + "\",\"title\":\"英语 三年级上册 电子课本\",\"grade\":\"3\","
                + "\"edition\":\"启明版\",\"subject\":\"英语\",\"cover_img\":\"\",\"download_url\":\"\",\"mp3_path_root\":\"mp3\","
                + "\"img_path_root\":\"img\",\"page_list\":[");
        for (int p = 1; p <= 3; p++) {
            String img = "p" + p + ".jpg", mp3 = "p" + p + ".mp3";
            json.append(p > 1 ? "," : "").append("{\"page\":\"").append(p).append("\",\"page_index\":\"").append(p - 1)
                    .append("\",\"class_num\":\"").append(unit[p - 1]).append("\",\"class_name\":\"Unit ").append(unit[p - 1])
                    .append("\",\"unit_num\":\"").append(unit[p - 1]).append("\",\"unit_name\":\"").append(unitName[p - 1])
                    .append("\",\"img_name\":\"").append(img).append("\",\"mp3\":{\"name\":\"").append(mp3)
                    .append("\",\"duration\":3.0},\"tracks\":[");
            for (int t = 0; t < 2; t++) {
                json.append(t > 0 ? "," : "").append("{\"track_id\":\"").append(p).append("-").append(t + 1)
                        .append("\",\"left\":\"").append(zones[t][0]).append("\",\"right\":\"").append(zones[t][0] + zones[t][2])
                        .append("\",\"up\":\"").append(zones[t][1]).append("\",\"down\":\"").append(zones[t][1] + zones[t][3])
                        .append("\",\"start_time\":\"").append(t == 0 ? "0.0" : "1.5").append("\",\"end_time\":\"")
                        .append(t == 0 ? "1.4" : "2.9").append("\",\"text\":\"").append(tracks[p - 1][2 * t])
                        .append("\",\"translate\":\"").append(tracks[p - 1][2 * t + 1]).append("\"}");
            }
            json.append("]}");
            put(dir, "img/" + touchName(img), jpg(150, 210, bgs[p - 1], zones, p));
            put(dir, "mp3/" + touchName(mp3), mp3(3.0));
        }
        json.append("],\"catagroy\":[{\"page\":\"1\",\"page_list_index\":\"0\",\"class_num\":\"1\",\"class_name\":\"Unit 1\",")
                .append("\"unit_num\":\"1\",\"unit_name\":\"Hello\"},{\"page\":\"3\",\"page_list_index\":\"2\",\"class_num\":\"2\",")
                .append("\"class_name\":\"Unit 2\",\"unit_num\":\"2\",\"unit_name\":\"Colours\"}]}");
        put(dir, encrypt ? TR_ENAME : "book.json", json.toString(), encrypt);
        zip(dir);
    }

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        packs = new File(a[0]);
        zips = new File(a[1]);
        pointRead("1201", false);
        pointRead("1202", true);
        touchRead("1301", false);
        touchRead("1302", true);
    }
}
JAVA
java -cp "$TMP/cl:$ANDROID_ALL" "$TMP/MakePacks.java" "$TMP/packs" "$ROOT/stubs/server-data/files/pointread"
