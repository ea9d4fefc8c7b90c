/*
 * Holds one daily audio episode as a Serializable record, with playState and duration as mutable
 * playback fields.
 */
package com.dravinix.up.study.daily_audio

import java.io.Serializable

class DailyAudioData : Serializable {
    var id: String = ""
    var title: String = ""
    var content: String = ""
    var cover: String = ""
    var audio: String = ""
    var publish_at: String = ""

    var playState = false
    var duration = 0L
}
