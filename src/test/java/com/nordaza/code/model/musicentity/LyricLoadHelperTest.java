/*
 * Checks LyricLoadHelper's .lrc loading from files written to a temporary folder. Timed lines come
 * back sorted by start time in milliseconds, and tag lines and untimed lines are left out. An
 * offset tag shifts every time, and loading a missing file returns false and empties the list left
 * by an earlier load.
 */
package com.nordaza.code.model.musicentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The .lrc parser behind the listening screens' scrolling lyrics. */
public class LyricLoadHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to unit1.lrc and returns its path; it is called once per test,
     * since newFile refuses a name that already exists.
     */
    private String write(String text) throws Exception {
        File lrc = folder.newFile("unit1.lrc");
        FileOutputStream out = new FileOutputStream(lrc);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return lrc.getPath();
    }

    @Test
    public void readsTimedLinesInTimeOrderAndSkipsTheTags() throws Exception {
        // The leading byte-order mark must not spoil the first tag, and the line with two times
        // yields two sentences with the same text.
        String path = write("\uFEFF[ti:Unit 1]\n[ar:Teacher]\n"
                + "[00:03.50]Good morning.\n"
                + "[00:01.00][01:02.05]Hello!\n"
                + "no time here\n");
        LyricLoadHelper helper = new LyricLoadHelper();

        assertTrue(helper.loadLyric(path));
        List<LyricSentence> lines = helper.getLyricSentences();
        assertEquals(3, lines.size());
        assertEquals(1000, lines.get(0).getStartTime());
        assertEquals("Hello!", lines.get(0).getContentText());
        assertEquals(3500, lines.get(1).getStartTime());
        assertEquals("Good morning.", lines.get(1).getContentText());
        // 01:02.05 is 62 seconds plus 5 hundredths, which is 62050 ms.
        assertEquals(62050, lines.get(2).getStartTime());
        assertEquals("Hello!", lines.get(2).getContentText());
    }

    @Test
    public void anOffsetTagMovesEveryLineEarlier() throws Exception {
        String path = write("[offset:+500]\n[00:02.00]Hi\n");
        LyricLoadHelper helper = new LyricLoadHelper();
        helper.loadLyric(path);
        // An offset of +500 takes 500 ms off each time, so 2000 becomes 1500.
        assertEquals(1500, helper.getLyricSentences().get(0).getStartTime());
    }

    @Test
    public void aMissingFileLeavesNoLyrics() throws Exception {
        LyricLoadHelper helper = new LyricLoadHelper();
        // The first load fills the list, so the empty check below shows that the failed load
        // cleared it.
        helper.loadLyric(write("[00:01.00]Old"));
        assertFalse(helper.loadLyric(new File(folder.getRoot(), "none.lrc").getPath()));
        assertTrue(helper.getLyricSentences().isEmpty());
    }
}
