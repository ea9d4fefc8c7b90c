// Stand-in for com.google.android.exoplayer2.C (ExoPlayer 2.x): the constants the app and the player use.
package com.google.android.exoplayer2;

public final class C {

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** The values of android.media.AudioAttributes.CONTENT_TYPE_MUSIC and USAGE_MEDIA. */
    public static final int CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC;
    public static final int USAGE_MEDIA = android.media.AudioAttributes.USAGE_MEDIA;

    private C() {
    }
}
