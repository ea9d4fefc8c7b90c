// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2.x): why playback failed.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
