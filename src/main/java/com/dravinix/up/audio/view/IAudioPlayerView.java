/*
 * Declares the updates a presenter can push to the player screen: speed, play state, progress,
 * name, course, cover and download state.
 */
package com.dravinix.up.audio.view;

public interface IAudioPlayerView {
    void changePlaySpeed();

    void changePlayState(int state);

    void changePlayProgress();

    void changeAudioName(String name);

    void changeAudioCourse(String courseId);

    void changeAudioCover(String url);

    void changeAuidoDownloadState();
}
