/*
 * Builds and runs the recording dialog. showTheDialog fills files from the folder listing and
 * hands the list to RecordingAdapter. The record button toggles between startRecording and
 * stopRecording, and which one it calls depends only on whether recorder is null. A finished
 * recording is appended to files and the adapter is notified, so the list grows without reading
 * the folder again. Each file's Media stays in medias across row rebinds, which lets the dismiss
 * handler pause every player that was started.
 */
package sunny.coder.record.rec;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Recording dialog for one lesson: shows its name and text to read aloud, records the microphone into
 * a new file in path and lists every recording in path, each played through its own Media. The
 * context must be an Activity, since the microphone permission is asked from it.
 */
public class Record {
    private Context context;
    private String path, name, text;
    private int color;
    /**
     * Non-null exactly while a recording runs. The button and dismiss handlers branch on this, and
     * every path that ends or fails a recording releases the recorder and sets it back to null.
     */
    private MediaRecorder recorder;
    /**
     * The file the current or last recording writes to. stopRecording either lists it or deletes
     * it.
     */
    private File recording;
    /**
     * Rows in list order: the folder's files in the order listFiles returned them, then each
     * recording made while the dialog is open, appended at the end.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Keyed by File, so a row rebound to the same file reuses its Media and its playback state
     * instead of building a new one.
     */
    private Map<File, Media> medias = new HashMap<>();
    private BaseAdapter adapter;

    public Record(Context context, String path, String name, String text, int color) {
        this.context = context;
        this.path = path;
        this.name = name;
        this.text = text;
        this.color = color;
    }

    public void showTheDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.record);
        ((TextView) dialog.findViewById(R.id.recordName)).setText(Html.fromHtml(name));
        ((TextView) dialog.findViewById(R.id.recordText)).setText(text);
        final MaterialIconView recordButton = dialog.findViewById(R.id.recordButton);
        recordButton.setColor(color);
        recordButton.setIcon(MaterialDrawableBuilder.IconValue.MICROPHONE);

        // mkdirs creates the folder on first use. listFiles returns null when path is not a
        // readable directory, and in that case the list simply starts empty.
        new File(path).mkdirs();
        File[] saved = new File(path).listFiles();
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
        }
        adapter = new RecordingAdapter();
        ((ListView) dialog.findViewById(R.id.recordList)).setAdapter(adapter);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorder == null) {
                    startRecording(recordButton);
                } else {
                    stopRecording(recordButton);
                }
            }
        });
        // Leaving the dialog ends a recording and pauses every recording that plays.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (recorder != null) {
                    stopRecording(recordButton);
                }
                for (Media media : medias.values()) {
                    // A Media whose exoPlayer is still null has never been played, so there is
                    // nothing to pause.
                    if (media.exoPlayer != null) {
                        media.setPlayPause(false);
                    }
                }
            }
        });
        dialog.show();
    }

    private void startRecording(MaterialIconView recordButton) {
        // Without the microphone permission, the request is shown and the method returns, so
        // nothing records on this tap. Recording can only start on a later tap, once the
        // permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            return;
        }
        // Each recording gets a new name: "record", then the current time in milliseconds, then
        // ".m4a".
        recording = new File(path, "record" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs these setters in this order (source, format, encoder, output file),
        // and all of them before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recording.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
        // The icon changes to stop only after start has succeeded.
        recordButton.setIcon(MaterialDrawableBuilder.IconValue.STOP_CIRCLE);
    }

    private void stopRecording(MaterialIconView recordButton) {
        try {
            recorder.stop();
            // Only a recording that stopped cleanly is listed. Notifying the adapter makes its row
            // appear at the end.
            files.add(recording);
            adapter.notifyDataSetChanged();
        } catch (RuntimeException e) {
            // Stopped before any audio came in: the file holds nothing to play.
            recording.delete();
        }
        // Release and clearing run on both paths, so the next tap always builds a fresh recorder.
        recorder.release();
        recorder = null;
        recordButton.setIcon(MaterialDrawableBuilder.IconValue.MICROPHONE);
    }

    /**
     * One row per recording: play icon, name, seek bar and the two time labels of its Media.
     */
    private class RecordingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids. Rows are only ever appended, so a position keeps naming the
            // same file while the dialog is open.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused as it is, and every view in it is set again
                // below for the current file.
                convertView = LayoutInflater.from(context).inflate(R.layout.record_row, parent, false);
            }
            File file = files.get(position);
            Media media = medias.get(file);
            // A file gets its Media the first time its row is drawn, and it starts neither looping
            // nor playing.
            if (media == null) {
                media = new Media(context);
                media.setAudio(file.getAbsolutePath());
                media.setFilename(file.getAbsolutePath());
                media.setLoop(false);
                media.setPlaying(false);
                medias.put(file, media);
            }
            ((TextView) convertView.findViewById(R.id.recordFile)).setText(file.getName());
            // The views are set before playMedia, which writes to all of them.
            media.setPlay(convertView.findViewById(R.id.recordPlay));
            media.setSeekBar(convertView.findViewById(R.id.recordSeek));
            media.setTxtCurrentTime(convertView.findViewById(R.id.recordCurrent));
            media.setTxtEndTime(convertView.findViewById(R.id.recordEnd));
            media.getSeekBar().getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            media.getPlay().setColor(color);
            // The icon follows the Media's playing state, so a recycled row shows stop for a
            // playing file and play otherwise.
            media.getPlay().setIcon(media.isPlaying() ? MaterialDrawableBuilder.IconValue.STOP_CIRCLE
                    : MaterialDrawableBuilder.IconValue.PLAY_CIRCLE);
            final Media rowMedia = media;
            media.getPlay().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first press calls playMedia. Once a player exists, each press flips
                    // playback by passing the opposite of isPlaying to setPlayPause.
                    if (rowMedia.exoPlayer == null) {
                        rowMedia.playMedia();
                    } else {
                        rowMedia.setPlayPause(!rowMedia.isPlaying());
                    }
                }
            });
            return convertView;
        }
    }
}
