package com.dravinix.up.audio;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Holds the one SimpleExoPlayer of the app. MusicService plays through it, and the player screens
 * read its position and set its speed.
 */
public class UpExoPlayer {

    private static SimpleExoPlayer mExoPlayer;

    /**
     * The player is built on the first call with the application context, so any context may ask
     * for it.
     */
    public static synchronized SimpleExoPlayer getInstance(Context context) {
        if (mExoPlayer == null) {
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext(), new DefaultTrackSelector());
        }
        return mExoPlayer;
    }

    /**
     * 设置播放速度
     *
     * @param speed 速度，如 0.7f、1.0f、1.25f、1.5f；音调不变
     */
    public static void setSpeed(float speed) {
        // Before the player exists there is nothing to change.
        if (mExoPlayer != null) {
            mExoPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        }
    }
}
