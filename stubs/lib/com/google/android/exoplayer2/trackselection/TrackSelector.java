// Stand-in for ExoPlayer's r2 TrackSelector (not served here): the stand-in player has one audio track.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
