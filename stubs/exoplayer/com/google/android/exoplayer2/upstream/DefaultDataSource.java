// Stand-in for com.google.android.exoplayer2.upstream.DefaultDataSource (ExoPlayer 2.x): reads local files and http(s) URLs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DefaultDataSource implements DataSource {

    private final Context context;
    private final String userAgent;

    public DefaultDataSource(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    /** A plain path or a file: URI is opened as a file; anything else (http, https, content) through the Context, with the User-Agent. */
    @Override
    public void open(MediaPlayer player, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            player.setDataSource(uri.getPath());
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);
            player.setDataSource(context, uri, headers);
        }
    }
}
