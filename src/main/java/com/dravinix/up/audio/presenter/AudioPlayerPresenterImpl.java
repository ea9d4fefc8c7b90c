/*
 * Implements IAudioPlayerPresenter with an empty body in every method, so each call returns at
 * once without effect and without touching audioPlayerView.
 */
package com.dravinix.up.audio.presenter;

import com.dravinix.up.audio.view.IAudioPlayerView;

public class AudioPlayerPresenterImpl implements IAudioPlayerPresenter {
    private IAudioPlayerView audioPlayerView;

    /**
     * The name playAuido follows the interface's spelling; renaming it only here would break the
     * override.
     */
    @Override
    public void playAuido() {

    }

    @Override
    public void pauseAudio() {

    }

    @Override
    public void skipToNext() {

    }

    @Override
    public void skipToPrevious() {

    }

    @Override
    public void fastForward() {

    }

    @Override
    public void fastRewind() {

    }

    @Override
    public void showAudioList() {

    }

    @Override
    public void downloadAudio() {

    }

    @Override
    public void playSpeed() {

    }

    @Override
    public void shareCourse() {

    }

    @Override
    public void finishView() {

    }

    @Override
    public void intentToCourse() {

    }

    @Override
    public void slideSchedule() {

    }
}
