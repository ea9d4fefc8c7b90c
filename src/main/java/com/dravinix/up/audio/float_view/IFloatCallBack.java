package com.dravinix.up.audio.float_view;

/**
 * Operations the floating player window exposes to FloatActionController; FloatPlayerService
 * implements them.
 */
public interface IFloatCallBack {
    void show();

    void hide();

    void remove();

    void audioControl();

    int floatStatus();

    void destroy();

    void toAudioPlayer(int code);

}
