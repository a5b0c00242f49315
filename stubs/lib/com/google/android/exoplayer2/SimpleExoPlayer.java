// Stand-in for ExoPlayer's r2 player (not served here). A player is a renderer and an audio device, so
// this one plays no sound but keeps honest time: prepare reads the media through its DataSource off the
// main thread, takes the duration from the byte count at 128 kbit/s and reports BUFFERING, then READY,
// on the main looper; while READY and playWhenReady the position advances with SystemClock at the
// PlaybackParameters speed, and at the duration it reports ENDED. A released player stays IDLE and silent.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private static final long BYTES_PER_SECOND = 128000 / 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean released;
    private boolean playWhenReady;
    private long durationMs;
    private long positionMs;
    private long positionSetAt = SystemClock.elapsedRealtime();
    private PlaybackParameters parameters = new PlaybackParameters(1f, 1f);
    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            positionSetAt = SystemClock.elapsedRealtime();
            changeState(STATE_ENDED);
        }
    };

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        changeState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long bytes = mediaSource.load();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            durationMs = bytes * 1000 / BYTES_PER_SECOND;
                            changeState(STATE_READY);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeState(STATE_IDLE);
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(e));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        this.playWhenReady = playWhenReady;
        changeState(state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        positionSetAt = SystemClock.elapsedRealtime();
        changeState(state == STATE_ENDED ? STATE_READY : state);
    }

    @Override
    public long getCurrentPosition() {
        if (!advancing()) {
            return positionMs;
        }
        long elapsed = (long) ((SystemClock.elapsedRealtime() - positionSetAt) * parameters.speed);
        return Math.min(positionMs + elapsed, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        holdPosition();
        parameters = playbackParameters;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    @Override
    public void release() {
        mainHandler.removeCallbacks(endReached);
        listeners.clear();
        playWhenReady = false;
        state = STATE_IDLE;
        released = true;
    }

    private boolean advancing() {
        return state == STATE_READY && playWhenReady;
    }

    private void holdPosition() {
        positionMs = getCurrentPosition();
        positionSetAt = SystemClock.elapsedRealtime();
    }

    private void changeState(int newState) {
        if (released) {
            return;
        }
        holdPosition();
        state = newState;
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        mainHandler.removeCallbacks(endReached);
        if (advancing() && parameters.speed > 0) {
            mainHandler.postDelayed(endReached, (long) ((durationMs - positionMs) / parameters.speed));
        }
    }
}
