/*
 * Robolectric tests of VideoSVGActivity. They check that the highlighted sentence row, the
 * ViewPager page and the seek bar follow the player's clock, and cover tapping a sentence, AB
 * repeat, the translation toggle and an empty sync. open() fills the cache folder and the
 * JsonParsing singleton, starts the activity, then lets 2 s of emulated time pass. play() advances
 * the main looper, queues one tick on activity.handler and runs one more frame. Choreographer is
 * paused with 16 ms frames, so scrolling moves only as the clock advances.
 */
package com.quavevik.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class VideoSVGActivityTest {

    /**
     * Names the resource folder, the cache subfolder and the title extra, which must all match for
     * the activity to find its files.
     */
    private static final String TITLE = "21curriculum_5_book_1_unit_1";
    /**
     * Text colour of the current sentence; other rows show 0xFF808285.
     */
    private static final int HIGHLIGHT = 0xFF248AB2;
    private static final Duration FRAME = Duration.ofMillis(16);

    private ActivityController<VideoSVGActivity> controller;
    private VideoSVGActivity activity;

    /** Decrypts and parses the sample book as the launchers do, opens the player and lets its 2 s wait pass. */
    private void open() throws Exception {
        File src = new File(getClass().getResource("/highlights/" + TITLE).toURI());
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Highlights/" + TITLE);
        // The activity reads its pages from this cache folder; copyDirectory is called directly,
        // with no listener and no task run.
        new DRMAsyncTask(null).copyDirectory(src, cache);
        JsonParsing.getInstance().setSubtitles(new JSONObject(
                new String(Files.readAllBytes(new File(cache, "sync.txt").toPath()), "UTF-8")));
        start();
        // Lets the player's 2 s wait pass before any tick is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSVGActivity.class)
                .putExtra("title", TITLE).putExtra("bookName", "book.wav");
        controller = Robolectric.buildActivity(VideoSVGActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Plays on for ms, then runs one tick of the player's sync handler (within the next frame). */
    private void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // A tick sent from the test, so the check does not depend on the player's own tick
        // scheduling.
        activity.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
    }

    /** Text colour of sentence row i (the list's row 0 is the header). */
    private int rowColor(int i) {
        ListView list = (ListView) activity.findViewById(R.id.sentence_list);
        // i + 1 skips the header row; passing a null convertView makes a fresh row that reflects
        // current state.
        return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.sentence)).getCurrentTextColor();
    }

    private int progress() {
        return ((SeekBar) activity.findViewById(R.id.mediacontroller_seekbar)).getProgress();
    }

    @Before
    public void setUp() {
        // frames (the list's smooth scroll) run only as the clock advances, as on a device
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    @After
    public void tearDown() {
        // controller is null when a test fails before start; otherwise the activity is taken down
        // so it does not carry into the next test.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    @Test
    public void highlightAndPageFollowThePlayerClock() throws Exception {
        open();
        play(1000);
        assertEquals(HIGHLIGHT, rowColor(0));

        // About 3.2 s have now played, past sentence 2's sync of 3000, so its row is lit and its
        // page_num 2 shows as pager index 1.
        play(2200);
        assertEquals(HIGHLIGHT, rowColor(2));
        assertEquals(0xFF808285, rowColor(0));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void tappingASentenceSeeksToIt() throws Exception {
        open();
        play(0);
        ListView list = (ListView) activity.findViewById(R.id.sentence_list);

        list.performItemClick(null, 2, 0);
        play(0);

        assertEquals(30, progress());
        assertEquals(HIGHLIGHT, rowColor(1));
    }

    @Test
    public void abRepeatReturnsToA() throws Exception {
        open();
        play(500);
        activity.findViewById(R.id.mediacontroller_repeate_ab).performClick();
        play(1500);
        activity.findViewById(R.id.mediacontroller_repeate_ab).performClick();

        // Plays past B at about 2 s, so the loop should have jumped back to A.
        play(600);
        play(0); // the bar shows the time of the tick before

        // A is at 10 %, B at 40 %: without the loop the bar would be past 50 %
        assertTrue(progress() >= 10 && progress() < 40);
    }

    @Test
    public void translationButtonShowsTheTranslations() throws Exception {
        open();
        // Toggles the translations on; adapter row 1 is sentence 0.
        activity.findViewById(R.id.mediacontroller_translation).performClick();

        ListView list = (ListView) activity.findViewById(R.id.sentence_list);
        TextView translation = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.sentence_kr);
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals("萨姆有一个红球。", translation.getText().toString());
    }

    @Test
    public void emptySyncOpensWithNoPages() throws Exception {
        // No cache copy is made; an empty info array alone must give a pager with no pages.
        JsonParsing.getInstance().setSubtitles(new JSONObject("{\"info\":[]}"));
        start();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
