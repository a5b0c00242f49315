// Stand-in for ExoPlayer's r2 Timeline (not served here): only named by the listener's signature.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
