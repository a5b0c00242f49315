// Stand-in for ExoPlayer's r2 MediaSource (not served here): load reads the whole media and gives its size.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    long load() throws IOException;
}
