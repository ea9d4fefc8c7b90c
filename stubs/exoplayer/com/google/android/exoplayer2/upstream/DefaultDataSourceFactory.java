// Stand-in for com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (ExoPlayer 2.x): makes DefaultDataSources.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    /**
     * The listener is dropped here, unlike ExoPlayer, which passes it to each data source it
     * creates.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DefaultDataSource createDataSource() {
        return new DefaultDataSource(context, userAgent);
    }
}
