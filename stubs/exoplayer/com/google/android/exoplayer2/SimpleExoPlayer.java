// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2.x): an audio player playing through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Calls from the app thread tell the listeners at once, as ExoPlayer does (prepare reports BUFFERING, stop IDLE,
 * setPlayWhenReady the new flag); READY, ENDED and errors are told when the MediaPlayer reports them, on the thread
 * that made the player. Positions and durations are in milliseconds.
 */
public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    private AudioAttributes audioAttributes;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /** The MediaPlayer is prepared (READY, or ENDED), so position, duration, seek and start are valid on it. */
    private boolean prepared;
    /** A seek not yet done by the MediaPlayer, reported as the position meanwhile. */
    private long seekTargetMs = C.TIME_UNSET;
    /** The position while the MediaPlayer is not prepared. */
    private long idlePositionMs;
    /** The MediaPlayer's last buffering report, -1 while it has made none. */
    private int bufferedPercent = -1;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekTargetMs != C.TIME_UNSET) {
                    mediaPlayer.seekTo((int) seekTargetMs);
                }
                if (playWhenReady) {
                    startPlayback();
                }
                setPlaybackState(STATE_READY);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                seekTargetMs = C.TIME_UNSET;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (prepared) {
                    setPlaybackState(STATE_ENDED);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra, null));
                // handled: no completion follows
                return true;
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Used for the next prepare. */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters != null ? playbackParameters : new PlaybackParameters(1f, 1f);
        // MediaPlayer starts playing when given a speed, so a paused player takes it when it next starts.
        if (prepared && mediaPlayer.isPlaying()) {
            applyPlaybackParameters();
        }
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * Loads the source afresh. With resetPosition false it starts where the player is now (a pending seek included);
     * a source that cannot be opened is reported through onPlayerError, as ExoPlayer does.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        long startMs = resetPosition ? 0 : getCurrentPosition();
        mediaPlayer.reset();
        prepared = false;
        bufferedPercent = -1;
        idlePositionMs = startMs;
        seekTargetMs = startMs > 0 ? startMs : C.TIME_UNSET;
        setPlaybackState(STATE_BUFFERING);
        try {
            if (audioAttributes != null) {
                mediaPlayer.setAudioAttributes(new android.media.AudioAttributes.Builder()
                        .setContentType(audioAttributes.contentType)
                        .setUsage(audioAttributes.usage)
                        .build());
            }
            mediaSource.prepareSource(mediaPlayer);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException("Cannot open the media source", e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                startPlayback();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeking an ended player makes it ready again (and playing, if playWhenReady). */
    public void seekTo(long positionMs) {
        seekTargetMs = positionMs;
        if (!prepared) {
            idlePositionMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            if (playWhenReady) {
                startPlayback();
            }
            setPlaybackState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        if (seekTargetMs != C.TIME_UNSET) {
            return seekTargetMs;
        }
        return prepared ? mediaPlayer.getCurrentPosition() : idlePositionMs;
    }

    /** How far the media is loaded: all of it for sources the MediaPlayer reports no buffering of (local files). */
    public long getBufferedPosition() {
        long position = getCurrentPosition();
        long duration = getDuration();
        if (duration == C.TIME_UNSET) {
            return position;
        }
        if (bufferedPercent < 0) {
            return duration;
        }
        return Math.max(position, duration * bufferedPercent / 100);
    }

    public long getDuration() {
        if (!prepared) {
            return C.TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? C.TIME_UNSET : duration;
    }

    /** Stops and drops the media; the player is IDLE until prepared again, and keeps its position. */
    public void stop() {
        idlePositionMs = getCurrentPosition();
        seekTargetMs = C.TIME_UNSET;
        prepared = false;
        mediaPlayer.reset();
        setPlaybackState(STATE_IDLE);
    }

    private void startPlayback() {
        mediaPlayer.start();
        applyPlaybackParameters();
    }

    private void applyPlaybackParameters() {
        if (Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(new PlaybackParams()
                    .setSpeed(playbackParameters.speed)
                    .setPitch(playbackParameters.pitch));
        }
    }

    private void fail(ExoPlaybackException error) {
        idlePositionMs = getCurrentPosition();
        prepared = false;
        mediaPlayer.reset();
        setPlaybackState(STATE_IDLE);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
