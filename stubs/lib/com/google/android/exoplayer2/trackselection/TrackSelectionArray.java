// Stand-in for ExoPlayer's r2 TrackSelectionArray (not served here): only named by the listener's signature.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
