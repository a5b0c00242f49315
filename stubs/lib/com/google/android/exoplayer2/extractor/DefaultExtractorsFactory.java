// Stand-in for ExoPlayer's r2 DefaultExtractorsFactory (not served here).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
