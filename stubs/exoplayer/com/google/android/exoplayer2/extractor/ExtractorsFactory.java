// Stand-in for com.google.android.exoplayer2.extractor.ExtractorsFactory (ExoPlayer 2.x): the container formats a source can read.
package com.google.android.exoplayer2.extractor;

/** android.media.MediaPlayer reads the container itself, so a factory only names the choice. */
public interface ExtractorsFactory {
}
