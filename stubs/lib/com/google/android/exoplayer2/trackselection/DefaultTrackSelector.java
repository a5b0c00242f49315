// Stand-in for ExoPlayer's r2 DefaultTrackSelector (not served here).
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(Handler eventHandler) {
    }
}
