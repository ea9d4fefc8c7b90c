// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelector (ExoPlayer 2.x): chooses the tracks to play.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
