/*
 * Reads a lyric file into a list of timed sentences sorted by start time. loadLyric reads every
 * line first. It then makes one pass to find the offset tag and a second pass to turn the leading
 * time tags of each line into LyricSentence entries, so an offset tag anywhere in the file applies
 * to all lines. getLyricSentences returns the list built by the last call.
 */
package com.nordaza.code.model.musicentity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取 .lrc 歌词文件：每行一个或多个时间标签 [mm:ss.xx] 加一句歌词，
 * 例如 "[00:12.50]Hello" 或 "[00:01.00][00:30.00]Hi"。[ti:...] 等信息标签和没有时间的行跳过，
 * [offset:+/-ms] 调整所有时间。句子按开始时间排序。
 */
public class LyricLoadHelper {

    /**
     * Matches minutes, one or two digits of seconds, and an optional fraction of up to three
     * digits after "." or ":". Tags without digits, such as [ti:...], never match, so those lines
     * yield no sentence.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);

    private List<LyricSentence> lyricSentences = new ArrayList<LyricSentence>();

    /**
     * 读取歌词文件（UTF-8），之前读取的歌词被替换。读取失败时为空列表并返回 false。
     */
    public boolean loadLyric(String lrcPath) {
        // The list is reset before reading, so a failed read leaves an empty list instead of the
        // previous lyric.
        lyricSentences = new ArrayList<LyricSentence>();
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcPath), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Every line is checked for an offset tag and the last one found wins; with none, times
        // are used as written.
        long offset = 0;
        for (String line : lines) {
            Matcher m = OFFSET_TAG.matcher(line);
            if (m.find()) {
                offset = Long.parseLong(m.group(1));
            }
        }

        for (String line : lines) {
            // A byte order mark at the start of a line would keep the first time tag from matching
            // at position 0.
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            Matcher m = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<Long>();
            int textStart = 0;
            // 时间标签都在行首
            while (m.find() && m.start() == textStart) {
                // Example: [01:05.50] gives 1*60000 + 5*1000 = 65000, and the fraction then adds
                // 500 for 65500 ms.
                long time = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                String fraction = m.group(3);
                if (fraction != null) {
                    // ".5" 为 500 毫秒，".50" 为 500，".500" 为 500
                    time += Long.parseLong((fraction + "00").substring(0, 3));
                }
                // The offset is subtracted and the result is clamped at 0. With an offset of 2000,
                // a tag at 1500 ms becomes 0.
                times.add(Math.max(0, time - offset));
                textStart = m.end();
            }
            // This is the text after the last leading tag. "[00:01.00][00:30.00]Hi" gives two
            // sentences, at 1000 and 30000 ms, both reading "Hi". A line with tags but no text
            // still yields sentences, with empty text.
            String text = line.substring(textStart).trim();
            for (Long time : times) {
                lyricSentences.add(new LyricSentence(time, text));
            }
        }

        // Collections.sort is stable, so sentences with equal start times keep their order in the
        // file.
        Collections.sort(lyricSentences, new Comparator<LyricSentence>() {
            @Override
            public int compare(LyricSentence a, LyricSentence b) {
                return a.getStartTime() < b.getStartTime() ? -1 : (a.getStartTime() == b.getStartTime() ? 0 : 1);
            }
        });
        return true;
    }

    public List<LyricSentence> getLyricSentences() {
        return lyricSentences;
    }
}
