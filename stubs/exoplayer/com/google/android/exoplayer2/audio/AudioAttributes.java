// Stand-in for com.google.android.exoplayer2.audio.AudioAttributes (ExoPlayer 2.x): what the audio is and what it is for.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;

/**
 * Unlike ExoPlayer's class, this stub has no flags, and equals is identity, so attributes with
 * equal values aren't equal.
 */
public final class AudioAttributes {

    public final int contentType;
    public final int usage;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    public static final class Builder {

        private int contentType = android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN;
        private int usage = C.USAGE_MEDIA;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, usage);
        }
    }
}
