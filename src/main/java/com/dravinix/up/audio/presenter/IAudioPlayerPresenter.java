/*
 * Declares the actions an audio player screen can ask of its presenter, such as playing, pausing,
 * skipping, seeking, downloading and sharing; none take arguments or return values.
 */
package com.dravinix.up.audio.presenter;

public interface IAudioPlayerPresenter {

    void playAuido();

    void pauseAudio();

    void skipToNext();

    void skipToPrevious();

    void fastForward();

    void fastRewind();

    void showAudioList();

    void downloadAudio();

    void playSpeed();

    void shareCourse();

    void finishView();

    void intentToCourse();

    void slideSchedule();
}
