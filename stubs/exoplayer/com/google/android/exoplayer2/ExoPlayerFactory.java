// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer 2.x): makes the player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** The player plays through android.media.MediaPlayer, which chooses the track itself, so the selector is unused. */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
