// Stand-in for ExoPlayer's r2 TrackGroupArray (not served here): only named by the listener's signature.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
