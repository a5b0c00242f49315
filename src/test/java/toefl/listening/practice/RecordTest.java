/*
 * Robolectric tests for recording on the detail screen and for the recorder library's player. The
 * first opens a lesson, records into the lesson's folder under "Listening Practice/listenAudio",
 * and plays an earlier file from the recording list. The second drives the library's Media
 * directly and checks that calling playMedia twice still plays to near the end.
 */
package toefl.listening.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.steamcrafted.materialiconlib.MaterialIconView;
import sunny.coder.record.rec.Media;

import toefl.listening.practice.activity.DetailActivity;
import toefl.listening.practice.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void recordsIntoTheLessonsFolderAndPlaysItsRecordings() throws Exception {
        MainActivity main = Support.startApp();
        // Permission is granted before the lesson opens, so the record button records instead of
        // asking.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, Support.nextStarted()).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "Listening Practice/listenAudio/record1");
        // The folder name ends with the lesson id 1; an earlier mp3 is copied in so the list
        // already holds one file before recording.
        folder.mkdirs();
        Files.copy(new File("stubs/server/audio/1.mp3").toPath(), new File(folder, "earlier.mp3").toPath());

        detail.findViewById(R.id.record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The record dialog is titled with the lesson name.
        assertEquals("At the bakery", ((TextView) dialog.findViewById(R.id.recordName)).getText().toString());
        View record = dialog.findViewById(R.id.recordButton);
        record.performClick();
        assertEquals("STOP_CIRCLE", record.getContentDescription());
        record.performClick();
        // The first tap starts recording and the second stops it, returning the microphone icon.
        assertEquals("MICROPHONE", record.getContentDescription());
        // Idling lets the dialog refresh its list after the recording stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ListView list = dialog.findViewById(R.id.recordList);
        // The list now holds the earlier file and the new recording, which sits at index 1.
        assertEquals(2, list.getAdapter().getCount());
        File recording = (File) list.getAdapter().getItem(1);
        // Canonical paths are compared so that different spellings of the same folder still match.
        assertEquals(folder.getCanonicalFile(), recording.getParentFile().getCanonicalFile());
        assertTrue(recording.getName().startsWith("record"));

        View row = list.getChildAt(0);
        View play = row.findViewById(R.id.recordPlay);
        play.performClick();
        // Playing the earlier copy of the lesson audio fills in its end time once the player is
        // ready.
        Support.waitFor(() -> "00:11".equals(((TextView) row.findViewById(R.id.recordEnd)).getText().toString()));
        assertEquals("STOP_CIRCLE", play.getContentDescription());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2500 ms the current time shows whole seconds, "00:02".
        assertEquals("00:02", ((TextView) row.findViewById(R.id.recordCurrent)).getText().toString());
    }

    @Test
    public void playingARecordingAgainLeavesNoEarlierPlayerToStopIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Media media = new Media(context);
        // Media needs its play icon, seek bar and both time views before playMedia can update
        // them.
        media.setPlay(new MaterialIconView(context));
        media.setSeekBar(new SeekBar(context));
        media.setTxtCurrentTime(new TextView(context));
        media.setTxtEndTime(new TextView(context));
        media.setFilename(new File("stubs/server/audio/1.mp3").getAbsolutePath());
        media.setLoop(false);
        media.playMedia();
        Support.waitFor(() -> media.exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        // One second of playback gets the first player under way before playMedia is called again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        media.playMedia();
        Support.waitFor(() -> media.exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        // Stopping 500 ms short of the end checks that nothing from the first call stopped
        // playback early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(media.exoPlayer.getDuration() - 500));
        assertTrue(media.isPlaying());
    }
}
