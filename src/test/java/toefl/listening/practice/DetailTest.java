/*
 * Robolectric tests for the lesson detail screen. Each test starts the app against the local
 * lesson server, taps a row of the main list, builds DetailActivity from the intent the app
 * started, and waits until the lesson's player is ready. State is shared through static fields:
 * the player in Constant.listMedia, the current lesson in Constant.data, and the static views of
 * the transcript, vocabulary and scoreboard fragments. Time moves only when the main looper is
 * idled for a given span, so positions and shown times are checked against that clock.
 */
package toefl.listening.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import toefl.listening.practice.activity.DetailActivity;
import toefl.listening.practice.activity.MainActivity;
import toefl.listening.practice.fragment.TranscriptFragment;
import toefl.listening.practice.fragment.UserFragment;
import toefl.listening.practice.fragment.VocaFragment;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.Media;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Opens lesson number position of the main list as a tap does, and waits until its audio is ready. */
    private static ActivityController<DetailActivity> open(int position) throws Exception {
        // Support.startApp runs the loading screen first, so the lessons are stored before the
        // list is built.
        MainActivity main = Support.startApp();
        // Idling runs the queued main-thread work that fills the list adapter; without it the
        // click could find no row at that position.
        shadowOf(Looper.getMainLooper()).idle();
        // The item click goes through the list's listener, which sets Constant.data and starts
        // DetailActivity, as LessonsTest checks.
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(position);
        return opened();
    }

    private static ActivityController<DetailActivity> opened() throws Exception {
        // setup drives create, start and resume, so the player exists before the wait below polls
        // it; Support.waitFor fails after 20 seconds if it never gets ready.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, Support.nextStarted()).setup();
        Support.waitFor(() -> player().exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        return controller;
    }

    /**
     * Every test reads the current lesson's player from index 0, so this is only valid after a
     * lesson has been opened.
     */
    private static Media player() {
        return Constant.listMedia.get(0);
    }

    private static void play(long millis) {
        // Delayed main-thread tasks such as the progress updates run as this clock advances, and
        // the position assertions below depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static float sp(DetailActivity detail, int id) {
        // getTextSize returns the size in pixels, so the settings test compares raw pixel values
        // plus the zoom step.
        return ((TextView) detail.findViewById(id)).getTextSize();
    }

    @Test
    public void lessonStreamsItsAudioAndShowsItsPages() throws Exception {
        DetailActivity detail = open(0).get();
        assertEquals("At the bakery", ((TextView) detail.findViewById(R.id.nameAudio)).getText().toString());
        // The same rule of byte length divided by 16 gives 2000 for the 32000-byte file in the
        // next test.
        assertEquals(new File("stubs/server/audio/1.mp3").length() / 16, player().exoPlayer.getDuration());
        // The total time is shown as mm:ss, so this lesson's audio reads "00:11".
        assertEquals("00:11", ((TextView) detail.findViewById(R.id.longAudio)).getText().toString());
        long start = player().exoPlayer.getCurrentPosition();
        play(3000);
        // A 50 ms tolerance absorbs the step between the looper clock and the player's reported
        // position.
        assertEquals(start + 3000, player().exoPlayer.getCurrentPosition(), 50);
        play(500);
        // After 3500 ms the display truncates to whole seconds, so "00:03" and a seek bar progress
        // of 3, since progress counts seconds.
        assertEquals("00:03", ((TextView) detail.findViewById(R.id.curAudio)).getText().toString());
        assertEquals(3, ((SeekBar) detail.findViewById(R.id.seekbarAudio)).getProgress());
        assertEquals(Constant.data.getText(), TranscriptFragment.trans.getText().toString());
        // Vocabulary rows are found by the tags "word" and "des" plus a number starting at 1.
        assertEquals("bakery", ((TextView) VocaFragment.vocaView.findViewWithTag("word1")).getText().toString());
        assertEquals("a little hot", ((TextView) VocaFragment.vocaView.findViewWithTag("des3")).getText().toString());
    }

    @Test
    public void downloadedFilePlaysInsteadOfTheStream() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/" + Constant.folder);
        // FileOutputStream does not create parent directories, so the folder must exist first.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1.mp3"))) {
            // Only the size matters: 32000 bytes give an expected duration of 2000, unlike the
            // streamed file's length, so the assertion shows the local file was loaded.
            out.write(new byte[32000]);
        }
        open(0);
        assertEquals(2000, player().exoPlayer.getDuration());
    }

    @Test
    public void playerControlsMoveThePosition() throws Exception {
        ActivityController<DetailActivity> controller = open(0);
        DetailActivity detail = controller.get();
        View play = detail.findViewById(R.id.playAudio);
        // STOP_CIRCLE means the lesson is playing; opening a lesson starts playback straight away.
        assertEquals("STOP_CIRCLE", play.getContentDescription());
        play.performClick();
        assertEquals("PLAY_CIRCLE", play.getContentDescription());
        assertFalse(player().exoPlayer.getPlayWhenReady());
        play.performClick();
        assertTrue(player().exoPlayer.getPlayWhenReady());

        // Playing one second first gives a position above zero to jump from.
        play(1000);
        long start = player().exoPlayer.getCurrentPosition();
        detail.findViewById(R.id.nextAudio3s).performClick();
        // The forward button moves 5000 ms.
        assertEquals(start + 5000, player().exoPlayer.getCurrentPosition(), 50);
        detail.findViewById(R.id.prevAudio3s).performClick();
        assertEquals(start, player().exoPlayer.getCurrentPosition(), 50);
        detail.findViewById(R.id.prevAudio3s).performClick();
        // A second backward jump from about 1000 ms would land below zero; the position stays at
        // start, so such a jump is dropped instead of clamped to zero.
        assertEquals(start, player().exoPlayer.getCurrentPosition(), 50);
        SeekBar seekBar = detail.findViewById(R.id.seekbarAudio);
        // The listener is called directly with fromUser true; progress 9 means 9 seconds, so the
        // player seeks to 9000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 9, true);
        assertEquals(9000, player().exoPlayer.getCurrentPosition(), 50);
        detail.findViewById(R.id.nextAudio3s).performClick();
        // 9000 plus 5000 would pass the end of the roughly 11-second audio, so the jump is ignored
        // and the position stays at 9000.
        assertEquals(9000, player().exoPlayer.getCurrentPosition(), 50);

        Configuration landscape = new Configuration(detail.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The controller applies the orientation change to the running activity; the player must
        // keep playing at the same position afterwards.
        controller.configurationChange(landscape);
        assertTrue(player().isPlaying());
        assertEquals(9000, player().exoPlayer.getCurrentPosition(), 50);

        // Back must both pause the shared player and finish the screen.
        detail.onBackPressed();
        assertFalse(player().exoPlayer.getPlayWhenReady());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void previousAndNextStopAtTheEndsOfTheList() throws Exception {
        DetailActivity detail = open(0).get();
        Media first = player();
        detail.findViewById(R.id.prevAudio).performClick();
        // On the first lesson, previous starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.nextAudio).performClick();
        // Next moves Constant.data to the lesson with id 2 and closes this screen with its player
        // paused.
        assertEquals(2L, (long) Constant.data.getId());
        assertTrue(detail.isFinishing());
        assertFalse(player().exoPlayer.getPlayWhenReady());

        // Index 7 is the last of the eight stored lessons, whose id is 8.
        Constant.data = Constant.listData.get(7);
        // The activity is built with no intent, so it shows the lesson set in Constant.data just
        // above; next on the last lesson leaves Constant.data unchanged.
        Robolectric.buildActivity(DetailActivity.class).setup().get().findViewById(R.id.nextAudio).performClick();
        assertEquals(8L, (long) Constant.data.getId());
        // The first lesson's player, kept from before, has gone back to STATE_IDLE.
        assertEquals(ExoPlayer.STATE_IDLE, first.exoPlayer.getPlaybackState());
    }

    @Test
    public void endOfTheAudioStopsAndRewindsOrOpensTheNextLessonWithAutoNext() throws Exception {
        DetailActivity detail = open(0).get();
        play(1000);
        // playMedia is called again mid-play, so the test waits for ready again before timing the
        // end.
        player().playMedia();
        Support.waitFor(() -> player().exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        // Stopping 500 ms short of the end shows that the second playMedia left no earlier
        // playback to stop it early.
        play(player().exoPlayer.getDuration() - 500);
        assertTrue(player().isPlaying());
        // Advancing a whole further duration surely passes the end.
        play(player().exoPlayer.getDuration());
        // Without auto-next, the end rewinds to 0, stops, and sets the button back to PLAY_CIRCLE.
        assertEquals(0, player().exoPlayer.getCurrentPosition());
        assertFalse(player().isPlaying());
        assertEquals("PLAY_CIRCLE", detail.findViewById(R.id.playAudio).getContentDescription());

        detail.findViewById(R.id.setting).performClick();
        // The Switch with id goback in the settings dialog is the auto-next toggle this test turns
        // on.
        Switch autoNext = ShadowDialog.getLatestDialog().findViewById(R.id.goback);
        autoNext.performClick();
        // Play must be pressed because the end of the audio left the player stopped.
        detail.findViewById(R.id.playAudio).performClick();
        play(player().exoPlayer.getDuration());
        // With auto-next on, the end moves Constant.data to lesson 2 and starts another
        // DetailActivity.
        assertEquals(2L, (long) Constant.data.getId());
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsApplyAtOnceAndToTheNextLesson() throws Exception {
        DetailActivity detail = open(0).get();
        float name = sp(detail, R.id.nameAudio);
        detail.findViewById(R.id.setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((BubbleSeekBar) settings.findViewById(R.id.zoom)).setProgress(4f);
        ((BubbleSeekBar) settings.findViewById(R.id.seebar)).setProgress(1.5f);

        // Zoom 4 adds 4 pixels to the name, to the transcript's base Constant.transcript, and to
        // each vocabulary description's base Constant.nameVoc.
        assertEquals(name + 4, sp(detail, R.id.nameAudio), 0.01);
        assertEquals(Constant.transcript + 4, TranscriptFragment.trans.getTextSize(), 0.01);
        for (int k = 1; k <= 3; k++) {
            assertEquals(Constant.nameVoc + 4, ((TextView) VocaFragment.vocaView.findViewWithTag("des" + k)).getTextSize(), 0.01);
        }
        // The speed bar's 1.5 becomes the player's playback speed at once.
        assertEquals(1.5f, ((SimpleExoPlayer) player().exoPlayer).getPlaybackParameters().speed, 0.001);

        detail.findViewById(R.id.nextAudio).performClick();
        // opened() builds the lesson that next started and waits for it, so player() now refers to
        // the second lesson's player.
        DetailActivity second = opened().get();
        assertEquals(name + 4, sp(second, R.id.nameAudio), 0.01);
        assertEquals(Constant.nameVoc + 4, ((TextView) VocaFragment.vocaView.findViewWithTag("word2")).getTextSize(), 0.01);
        // Both text zoom and speed carry over to the next lesson without reopening the dialog.
        assertEquals(1.5f, ((SimpleExoPlayer) player().exoPlayer).getPlaybackParameters().speed, 0.001);
        second.findViewById(R.id.setting).performClick();
        // The reopened dialog shows progress 4 on the speed bar for the 1.5 speed kept from
        // before.
        assertEquals(4, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seebar)).getProgress());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void checkRevealsTheRightAnswersAndTheSentScoreShowsOnTheScoreboard() throws Exception {
        DetailActivity detail = open(0).get();
        ((ViewPager) detail.findViewById(R.id.viewPaper)).setCurrentItem(2);
        // Idling lets the quiz page lay out its rows before they are looked up by id.
        play(100);
        ListView questions = detail.findViewById(R.id.quesList);
        questions.findViewById(0).performClick();
        questions.findViewById(10).performClick();
        detail.findViewById(R.id.check).performClick();
        play(100);

        // The two clicked answers give one right, so the score is 1 and the label reads 1/2.
        assertEquals(1, (int) Constant.score);
        // After Check, the icons tagged icon00 and icon11 show and icon10 stays hidden.
        assertEquals(View.VISIBLE, questions.findViewWithTag("icon00").getVisibility());
        assertEquals(View.VISIBLE, questions.findViewWithTag("icon11").getVisibility());
        assertEquals(View.GONE, questions.findViewWithTag("icon10").getVisibility());
        assertEquals("Your score: 1/2", ((TextView) detail.findViewById(R.id.scoreQuiz)).getText().toString());

        // The local server can still hold entries from earlier tests in the same JVM, so a unique
        // name makes the row found below this run's.
        String name = "Tester " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.sendName)).setText(name);
        ((EditText) detail.findViewById(R.id.sendCountry)).setText("Chile");
        detail.findViewById(R.id.send).performClick();
        Support.waitFor(() -> {
            ListView board = UserFragment.list;
            for (int i = 0; i < board.getChildCount(); i++) {
                View row = board.getChildAt(i);
                // Rows are matched by name, and a matching row counts only once its score shows
                // 1/2; until then waitFor keeps idling, up to its 20-second limit.
                if (((TextView) row.findViewById(R.id.nameUser)).getText().toString().equals(name)) {
                    return ((TextView) row.findViewById(R.id.score)).getText().toString().equals("1/2");
                }
            }
            return false;
        });
    }

    @Test
    public void emptyScoreboardAsksForAReview() throws Exception {
        DetailActivity detail = open(2).get();
        ((ViewPager) detail.findViewById(R.id.viewPaper)).setCurrentItem(3);
        Support.waitFor(() -> detail.getString(R.string.review).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, UserFragment.list.getAdapter().getCount());
    }

    @Test
    public void longPressHandsTheNameToTranslation() throws Exception {
        DetailActivity detail = open(0).get();
        detail.findViewById(R.id.nameAudio).performLongClick();
        Uri page = shadowOf(detail).getNextStartedActivity().getData();
        // Long press starts an activity whose data URI carries the lesson name in its text query
        // parameter.
        assertEquals("At the bakery", page.getQueryParameter("text"));
    }
}
