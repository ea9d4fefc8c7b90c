// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2.x): the media a player is prepared with.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /** Gives this media to the platform player as its data source (the player then prepares it). */
    void prepareSource(MediaPlayer player) throws IOException;
}
