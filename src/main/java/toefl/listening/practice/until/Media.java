/*
 * Plays one lesson's audio through ExoPlayer and keeps a play icon, a seek bar and two time labels
 * in step with it. Each prepare prefers the local file named by filename, falls back to the audio
 * URL, rebuilds the player and rebinds the seek bar. At the end of a track, isNext and isLoop
 * choose between the next lesson, rewinding and stopping, or rebuilding and replaying. A Handler
 * loop refreshes the seek bar and labels each second while isPlaying is set. Callers must set the
 * views, filename, audio and flags before playing, since these are used unchecked.
 */
package toefl.listening.practice.until;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import toefl.listening.practice.entities.English;

public class Media {
    private Context context;
    public ExoPlayer exoPlayer;
    /**
     * Mirrors the last setPlayPause call rather than asking the player.
     */
    public boolean isPlaying = false;
    public MaterialIconView play;
    public SeekBar seekBar;
    public TextView txtCurrentTime, txtEndTime;
    /**
     * new Handler() binds to the looper of the constructing thread, so Media must be built on a
     * thread with a Looper, normally the main thread.
     */
    public Handler handler = new Handler();
    public String audio, filename;
    /**
     * These boxed flags start as null; the ended state unboxes isNext, isLoop and, when looping
     * from the URL, isNetworkConnected, which throws NullPointerException if they were never set.
     */
    public Boolean isNext, isLoop, isNetworkConnected;

    public Media(Context context) {
        this.context = context;
    }

    public Boolean getNext() {
        return isNext;
    }

    public void setNext(Boolean next) {
        isNext = next;
    }

    public Boolean getLoop() {
        return isLoop;
    }

    public void setLoop(Boolean loop) {
        isLoop = loop;
    }


    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public MaterialIconView getPlay() {
        return play;
    }

    public void setPlay(MaterialIconView play) {
        this.play = play;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public TextView getTxtCurrentTime() {
        return txtCurrentTime;
    }

    public void setTxtCurrentTime(TextView txtCurrentTime) {
        this.txtCurrentTime = txtCurrentTime;
    }

    public TextView getTxtEndTime() {
        return txtEndTime;
    }

    public void setTxtEndTime(TextView txtEndTime) {
        this.txtEndTime = txtEndTime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Boolean getNetworkConnected() {
        return isNetworkConnected;
    }

    public void setNetworkConnected(Boolean networkConnected) {
        isNetworkConnected = networkConnected;
    }

    /**
     * Starts playback right after preparing and switches the icon to stop.
     */
    public void playMedia() {
        if (!checkFile(getFilename())) {
            prepareExoPlayerFromURL(Uri.parse(audio));
        } else {
            prepareExoPlayerFromFileUri(Uri.parse(getFilename()));
        }
        setPlayPause(true);
    }

    /**
     * Prepares the same way as playMedia but never calls setPlayPause, so playback and the icon
     * are left to the caller.
     */
    public void playMediaVoca() {
        if (!checkFile(getFilename())) {
            prepareExoPlayerFromURL(Uri.parse(audio));
        } else {
            prepareExoPlayerFromFileUri(Uri.parse(getFilename()));
        }
    }

    /**
     * Each call releases the previous player, builds a new one and replaces the exoPlayer reference.
     */
    private void prepareExoPlayerFromURL(Uri uri) {
        // The old player is released before the field is overwritten, so its resources are freed.
        if (exoPlayer != null) exoPlayer.release();
        TrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "exoplayer2example"), null);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource audioSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        exoPlayer.addListener(eventListener);
        exoPlayer.prepare(audioSource);
        // Called right after prepare, before the duration is known; the ready state later sets the
        // seek bar range again through setProgress.
        initMediaControls();
    }

    /**
     * The file is opened up front and closed again, so a failure is printed; the factory hands back
     * that same source, and the media source opens it at the uri.
     */
    private void prepareExoPlayerFromFileUri(Uri uri) {
        if (exoPlayer != null) exoPlayer.release();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(
                context,
                new DefaultTrackSelector(null),
                new DefaultLoadControl()
        );

        exoPlayer.addListener(eventListener);
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        MediaSource audioSource = new ExtractorMediaSource(uri,
                factory, new DefaultExtractorsFactory(), null, null);
        exoPlayer.prepare(audioSource);
        initMediaControls();
    }

    private void initMediaControls() {
        initSeekBar();
    }

    /**
     * A field initializer, so it exists before any prepare call registers it; only the ready and
     * ended states act.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE: {
                    break;
                }
                case ExoPlayer.STATE_BUFFERING: {
                    break;
                }
                case ExoPlayer.STATE_READY: {
                    // Ready means the duration is known, so the seek bar range and labels are set
                    // and the refresh loop starts.
                    setProgress();
                    break;
                }
                case ExoPlayer.STATE_ENDED: {
                    // isNext is checked before isLoop; with neither set, the track rewinds and
                    // stops.
                    if (getNext()) {
                        goNext();
                    } else if (!getLoop()) {
                        setPlayPause(false);
                        // Rewinds so the next play starts from the beginning.
                        exoPlayer.seekTo(0);
                    } else {
                        // Looping rebuilds the player from the file or URL rather than seeking,
                        // then starts it again.
                        if (!checkFile(getFilename())) {
                            prepareExoPlayerFromURL(Uri.parse(getAudio()));
                            if (getNetworkConnected()) {

                            }
                        } else {
                            prepareExoPlayerFromFileUri(Uri.parse(getFilename()));
                        }
                        setPlayPause(true);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    };

    /**
     * Only checks that the path exists; a null name throws NullPointerException from File.
     */
    public Boolean checkFile(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Requires a prepared exoPlayer and a set play icon; playing shows the stop icon and restarts
     * the refresh loop through setProgress.
     */
    public void setPlayPause(boolean play) {
        isPlaying = play;
        exoPlayer.setPlayWhenReady(isPlaying);
        if (!isPlaying) {
            getPlay().setIcon(MaterialDrawableBuilder.IconValue.PLAY_CIRCLE);
        } else {
            setProgress();
            getPlay().setIcon(MaterialDrawableBuilder.IconValue.STOP_CIRCLE);
        }
    }

    /**
     * Sets the range and labels at once, then posts a runnable that stops rescheduling once
     * isPlaying is false; a later setPlayPause(true) posts a fresh one.
     */
    private void setProgress() {
        getSeekBar().setProgress(0);
        // The int cast binds before the division, so milliseconds become whole seconds: 185000 ms
        // gives a range of 185.
        getSeekBar().setMax((int) exoPlayer.getDuration() / 1000);
        getTxtCurrentTime().setText(stringForTime((int) exoPlayer.getCurrentPosition()));
        getTxtEndTime().setText(stringForTime((int) exoPlayer.getDuration()));

        if (handler == null) handler = new Handler();
        // Refresh the seek bar and time labels every second while playing
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null && isPlaying) {
                    getSeekBar().setMax((int) exoPlayer.getDuration() / 1000);
                    int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
                    getSeekBar().setProgress(mCurrentPosition);
                    getTxtCurrentTime().setText(stringForTime((int) exoPlayer.getCurrentPosition()));
                    getTxtEndTime().setText(stringForTime((int) exoPlayer.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Example: 65000 ms gives 01:05. 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5
     * seconds, and gives 1:02:05 with the hour unpadded.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void initSeekBar() {
        getSeekBar().requestFocus();
        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                // Progress is in seconds, so it is scaled back to milliseconds: dragging to 42
                // seeks to 42000.
                exoPlayer.seekTo(progress * 1000);
            }
        });

        getSeekBar().setMax(0);
        getSeekBar().setMax((int) exoPlayer.getDuration() / 1000);
    }

    private void initPlayButton() {
        // Each tap switches between playing and paused through setPlayPause.
        getPlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayPause(!isPlaying);
            }
        });
    }

    //prev 5s
    public void prev5s() {
        // Acts only while the player is set to play. At 5000 ms or less nothing happens rather
        // than a seek to 0; at 3200 ms, for example, it stays put.
        if (exoPlayer.getPlayWhenReady()) {
            if (exoPlayer.getCurrentPosition() > 5000) {
                exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 5000);
            }
        }
    }

    //next 5s
    public void next5s() {
        if (exoPlayer.getPlayWhenReady()) {
            // Acts only while the player is set to play, and only if the jump stays inside the
            // track. With a 60000 ms duration, 57000 ms does not move, since 62000 is past the
            // end.
            if (exoPlayer.getCurrentPosition() + 5000 < exoPlayer.getDuration()) {
                exoPlayer.seekTo(exoPlayer.getCurrentPosition() + 5000);
            }
        }
    }

    //go next page
    public void goNext() {
        Helper helper = new Helper((Activity) context);
        for (int i = 0; i < Constant.listData.size(); i++) {
            English en = Constant.listData.get(i);
            if (en.equals(Constant.data) && i < Constant.listData.size() - 1) {
                // Stops this player before the page reload.
                setPlayPause(false);
                Constant.data = Constant.listData.get(i + 1);
                helper.reloadPage();
                break;
            }
        }
    }

    /**
     * True only when the player is ready and set to play; buffering, idle, ended and paused all
     * give false.
     */
    public boolean isLoading() {
        if (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY
                && exoPlayer.getPlayWhenReady()) {
            return true;
        }
        return false;
    }
}
