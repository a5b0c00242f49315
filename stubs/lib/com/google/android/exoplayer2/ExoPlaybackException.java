// Stand-in for ExoPlayer's r2 ExoPlaybackException (not served here).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
