// Stand-in for com.google.android.exoplayer2.Player (ExoPlayer 2.x): playback states and the listener of a player.
package com.google.android.exoplayer2;

public interface Player {

    /** Nothing to play: not prepared yet, stopped, or failed. */
    int STATE_IDLE = 1;
    /** Preparing; cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Can play at once; plays when playWhenReady is true. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    interface EventListener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    /** An EventListener whose methods do nothing, to override the ones wanted. */
    abstract class DefaultEventListener implements EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    }
}
