// Stand-in for ExoPlayer's r2 DefaultLoadControl (not served here).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
