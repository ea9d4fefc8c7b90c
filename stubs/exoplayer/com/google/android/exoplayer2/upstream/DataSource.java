// Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer 2.x): where media data is read from.
package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Sets uri as the data source of the platform player, which then reads it itself. */
    void open(MediaPlayer player, Uri uri) throws IOException;

    interface Factory {

        DataSource createDataSource();
    }
}
