// Stand-in for ExoPlayer's r2 LoadControl (not served here): the stand-in player buffers all at once.
package com.google.android.exoplayer2;

public interface LoadControl {
}
