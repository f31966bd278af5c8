/*
 * Tests DRMAsyncTask, which is run with a source and a destination directory. For the sample book
 * resource, the test expects an svg page in the cache and a sync.txt that JsonParsing turns into
 * four sentences with times and pages. A plain directory not in the book format must never fire
 * onDRMComplete. decrypt() blocks on the task and then drains the main looper, so any completion
 * callback has already run before the assertions.
 */
package com.quavevik.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.ccmodel.Sentence;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DRMAsyncTaskTest {

    /**
     * JUnit makes a new instance for each test, so this starts false every time.
     */
    private boolean completed;

    private void decrypt(File src, File dst) throws Exception {
        DRMAsyncTask task = new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                completed = true;
            }
        });
        task.execute(src, dst);
        // Waits for the background work to finish.
        task.get();
        // Idling the main looper runs the completion step posted there, which is where the
        // listener would fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sampleBookIsDecryptedAndItsSyncParsed() throws Exception {
        File src = new File(getClass().getResource("/highlights/21curriculum_5_book_1_unit_1").toURI());
        File dst = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Highlights/21curriculum_5_book_1_unit_1");

        decrypt(src, dst);

        assertTrue(completed);
        assertTrue(new String(Files.readAllBytes(new File(dst, "2svg.svg").toPath()), "UTF-8").startsWith("<svg"));
        JsonParsing.getInstance().setSubtitles(new JSONObject(
                new String(Files.readAllBytes(new File(dst, "sync.txt").toPath()), "UTF-8")));
        ArrayList<Sentence> list = JsonParsing.getInstance().getSentList();
        assertEquals(4, list.size());
        assertEquals("Sam kicks the ball.", list.get(2).sent);
        assertEquals(3000, list.get(2).sync);
        // The third sentence (index 2) has sync 3000 and page_num 2, the values the player test
        // relies on.
        assertEquals(2, list.get(2).page_num);
        // Only the last sentence carries the end flag here.
        assertTrue(list.get(3).isEnd);
        assertEquals(4500, list.get(3).sync);
    }

    @Test
    public void fileNotInTheBookFormatGivesNoCompletion() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain");
        src.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(src, "sync.txt"));
        // A sync.txt in plain JSON with an empty info array, not in the sample book's format.
        out.write("{\"info\":[]}".getBytes("UTF-8"));
        out.close();

        decrypt(src, new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain"));

        assertFalse(completed);
    }
}
