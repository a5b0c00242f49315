/*
 * Plays one audio track through ExoPlayer and keeps a play/stop icon, a seek bar and two time
 * labels in step with it. The track comes from a local file when one exists at filename, and
 * otherwise is streamed from the audio address. playMedia and playMediaVoca choose the source with
 * checkFile; each prepare method releases any earlier player, builds a new one with eventListener
 * attached and wires up the seek bar. setPlayPause drives playback and the icon, and when playback
 * starts, setProgress posts a Runnable on handler that refreshes the bar and labels each second
 * while isPlaying holds. The view fields, filename and audio must be set before playMedia, because
 * those steps read them.
 */
package sunny.coder.record.rec;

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
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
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

public class Media {
    /**
     * Set by setPlayPause and setPlaying; the progress Runnable stops rescheduling itself once
     * this is false.
     */
    public boolean isPlaying = false;
    /**
     * Replaced on every prepare, so a reference taken earlier points at a released player
     * afterwards.
     */
    public ExoPlayer exoPlayer;
    private Context context;
    public MaterialIconView play;
    public SeekBar seekBar;
    public TextView txtCurrentTime;
    public String audio;
    /**
     * isLoop is unboxed in eventListener at every track end, and isNetworkConnected in its looping
     * branch, so both must be non-null by then or a NullPointerException is thrown.
     */
    public Boolean isLoop;
    public Boolean isNext;
    public TextView txtEndTime;
    public String filename;
    /**
     * Created when the Media is built, so the Runnables posted to it run on the looper of the
     * thread that constructed this object.
     */
    public Handler handler = new Handler();
    public Boolean isNetworkConnected;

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
     * Only the context is taken here; views and paths come through the setters, and no player
     * exists until a prepare method runs.
     */
    public Media(Context context) {
        this.context = context;
    }

    /**
     * Prepares from the file path when checkFile finds it, else from the audio address, then
     * starts playback and switches the icon to stop.
     */
    public void playMedia() {
        if (!checkFile(getFilename())) {
            prepareExoPlayerFromURL(Uri.parse(audio));
        }
        else {
            prepareExoPlayerFromFileUri(Uri.parse(getFilename()));
        }
        setPlayPause(true);
    }
    /**
     * Makes the same source choice as playMedia but never calls setPlayPause, so isPlaying and the
     * icon stay as they were.
     */
    public void playMediaVoca() {
        if (!checkFile(getFilename())) {
            prepareExoPlayerFromURL(Uri.parse(audio));
        }
        else {
            prepareExoPlayerFromFileUri(Uri.parse(getFilename()));
        }

    }

    /**
     * Every call releases the previous player, builds a new one and assigns it to exoPlayer.
     */
    private void prepareExoPlayerFromURL(Uri uri) {
        if (exoPlayer != null) exoPlayer.release();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        // DefaultDataSourceFactory chooses the source by uri scheme, so http addresses are fetched
        // over the network with this user agent; the null argument registers no bandwidth
        // listener.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "exoplayer2example"), null);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null
                , null);
        // Attached before prepare, so the listener receives every state change of this new player.
        exoPlayer.addListener(eventListener);
        exoPlayer.prepare(mediaSource);
        // The maximum that initSeekBar sets here is set again by setProgress each time the player
        // reports STATE_READY.
        initMediaControls();
    }
    /**
     * The FileDataSource is opened here and closed again, so a failed open is printed, and
     * preparation goes on. The factory hands back this same instance, so the media source opens it
     * at the uri and reads through it.
     */
    private void prepareExoPlayerFromFileUri(Uri uri) {
        if (exoPlayer != null) exoPlayer.release();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(null);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        exoPlayer =
                ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        exoPlayer.addListener(eventListener);
        // A DataSpec built from the uri alone covers the whole file from position 0.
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
        ExtractorMediaSource audioSource = new ExtractorMediaSource(uri,
                factory, new DefaultExtractorsFactory(), null, null);

        exoPlayer.prepare(audioSource);
        initMediaControls();
    }

    private void initMediaControls() {
        initSeekBar();
    }

    /**
     * new File throws NullPointerException on a null path, so filename must be set first; any
     * existing path returns true, directories included.
     */
    public Boolean checkFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Needs a prepared player and the play icon. Playing shows STOP_CIRCLE and restarts the
     * progress refresh; pausing shows PLAY_CIRCLE and leaves the Runnable to stop itself on its
     * next run.
     */
    public void setPlayPause(boolean play) {
        isPlaying = play;
        exoPlayer.setPlayWhenReady(isPlaying);

        if (!isPlaying) {
            this.play.setIcon(MaterialDrawableBuilder.IconValue.PLAY_CIRCLE);
        } else {
            setProgress();
            this.play.setIcon(MaterialDrawableBuilder.IconValue.STOP_CIRCLE);
        }
    }

    /**
     * Resets the bar and labels, then posts a Runnable that reschedules itself every 1000 ms while
     * exoPlayer is set and isPlaying holds.
     */
    private void setProgress() {
        seekBar.setProgress(0);
        // The cast applies before the division: the millisecond duration becomes an int and is
        // then reduced to whole seconds, so 185400 ms gives a maximum of 185.
        seekBar.setMax((int) exoPlayer.getDuration() / 1000);

        txtCurrentTime.setText(stringForTime((int) exoPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime((int) exoPlayer.getDuration()));

        if (handler == null) handler = new Handler();
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null && isPlaying) {
                    seekBar.setMax((int) exoPlayer.getDuration() / 1000);
                    // Progress is in whole seconds to match the maximum, so the bar moves one step
                    // for each second of audio.
                    int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
                    seekBar.setProgress(mCurrentPosition);
                    txtCurrentTime.setText(stringForTime((int) exoPlayer.getCurrentPosition()));
                    txtEndTime.setText(stringForTime((int) exoPlayer.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Example: 65000 ms gives totalSeconds 65, 1 minute and 5 seconds, and "01:05"; 3725000 ms
     * gives 1 hour, 2 minutes and 5 seconds, and "1:02:05". The hour field appears only when it is
     * nonzero.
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

    /**
     * Focuses the bar, installs the drag listener, and sets the bar's maximum in seconds from the
     * duration the player reports at that moment.
     */
    private void initSeekBar() {
        getSeekBar().requestFocus();

        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates made by the progress Runnable also fire this callback; returning here
                // keeps them from seeking the player.
                if (!fromUser) {
                    return;
                }

                // Progress counts seconds, so a value of 42 seeks to 42000 ms.
                exoPlayer.seekTo(progress * 1000);
            }
        });


        getSeekBar().setMax(0);
        getSeekBar().setMax((int) exoPlayer.getDuration() / 1000);
    }

    /**
     * Each tap on the icon inverts isPlaying through setPlayPause.
     */
    private void initPlayButton() {
        getPlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPlayPause(!isPlaying);
            }
        });
    }

    /**
     * Reacts only to playback state changes; every other callback is empty.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_READY:
                    // Each time the player becomes ready, the bar maximum and labels are refreshed
                    // and another refresh Runnable is posted.
                    setProgress();
                    break;
                case ExoPlayer.STATE_ENDED:
                    // Without looping, playback stops, the icon returns to play, and the position
                    // rewinds to 0 so the next play starts from the beginning.
                    if (!getLoop()) {
                        setPlayPause(false);
                        exoPlayer.seekTo(0);
                    } else {
                        // With looping, a new player is built with the same source choice as
                        // playMedia and started again; getAudio reads the same field as audio.
                        if (!checkFile(getFilename())){
                            prepareExoPlayerFromURL(Uri.parse(getAudio()));
                            if (!isNetworkConnected) {
                            }
                        }
                        else {
                            prepareExoPlayerFromFileUri(Uri.parse(getFilename()));
                        }
                        setPlayPause(true);
                    }
                case ExoPlayer.STATE_BUFFERING:
                    break;
                case ExoPlayer.STATE_IDLE:
                    break;
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }};
    /**
     * Returns true only while the player is ready and set to play, that is, while audio is
     * actually playing.
     */
    public boolean isLoading() {
        return exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady();

    }
}
