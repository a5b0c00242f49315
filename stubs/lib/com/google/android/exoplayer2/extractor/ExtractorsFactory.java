// Stand-in for ExoPlayer's r2 ExtractorsFactory (not served here): the stand-in player decodes nothing.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
