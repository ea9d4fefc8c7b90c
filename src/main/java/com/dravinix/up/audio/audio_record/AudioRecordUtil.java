/*
 * Turns pairs of playback events into stored study records. Callers pass every event to
 * insertRecord on the shared instance. A static list keeps at most one pending event. When that
 * event has a begin code and the next event has an end code, the two are merged into an
 * AudioStudyRecord and written through AudioStudyRecordQueryUtil.
 */
package com.dravinix.up.audio.audio_record;

import android.util.Log;

import com.dravinix.up.common.query.AudioStudyRecordQueryUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.greendao.entity.AudioStudyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放行为记录
 */

public class AudioRecordUtil {
    /**
     * Pending event, shared by all callers; insertRecord never leaves more than one entry here.
     */
    private static List<AudioRecordBean> audioRecordBeanList=new ArrayList<>();
    /**
     * Begin and end codes are separate sets that reuse the same numbers, so 5 means BEGIN_SWITCH
     * in one field and END_SWITCH in the other. 0 means no action in either field.
     */
    public final static int ACTION_NONE=0;

    public final static int BEGIN_FAST_FORWARD=1;
    public final static int BEGIN_BACK=2;
    public final static int BEGIN_SEEK_FORWARD=3;
    public final static int BEGIN_SEEK_BACK=4;
    public final static int BEGIN_SWITCH=5;
    public final static int BEGIN_AUTO_PLAY=6;
    public final static int BEGIN_CLICK_PLAY=7;

    public final static int END_FAST_FORWARD=1;
    public final static int END_BACK=2;
    public final static int END_SEEK_FORWARD=3;
    public final static int END_SEEK_BACK=4;
    public final static int END_SWITCH=5;
    public final static int END_AUTO_STOP=6;
    public final static int END_CLICK_PAUSE=7;
    public final static int END_QUIT_NORMAL=8;
    public final static int END_QUIT_ABNORMAL=9;

    private static AudioRecordUtil audioRecordUtil;
    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static AudioRecordUtil getAudioRecordUtil(){
        if(audioRecordUtil == null){
            synchronized (AudioRecordUtil.class){
                if(audioRecordUtil == null){
                    audioRecordUtil = new AudioRecordUtil();
                }
            }
        }
        return audioRecordUtil;
    }

    //开始时间只要一个 结束时间只要一个

    public void insertRecord(AudioRecordBean newAudioRecordBean){

        // An empty list takes the event whatever its codes are.
        if(audioRecordBeanList.size()==0){
            audioRecordBeanList.add(newAudioRecordBean);
        }else {

            AudioRecordBean oldRecordBean=audioRecordBeanList.get(0);
            // A begin followed by an end completes a span. Example: old begin 7 at audio 30, time
            // 1000, then new end 7 at audio 95, time 1065, stores a record spanning 30→95 and
            // 1000→1065, and the list empties.
            if(oldRecordBean.getAction_begin()!=0&&newAudioRecordBean.getAction_end()!=0){
                insertRecordToDB(oldRecordBean,newAudioRecordBean);
                audioRecordBeanList.remove(0);
            }else if(oldRecordBean.getAction_begin()==0){
                audioRecordBeanList.remove(0);
                if(newAudioRecordBean.getAction_begin()!=0){
                    audioRecordBeanList.add(newAudioRecordBean);
                }
            }
        }

        Log.i("AudioStudyRecord", "insertRecord: "+audioRecordBeanList.toString());
    }

    /**
     * Begin fields, cid and snid come from the older event; end fields come from the newer one.
     * The key is the string form of TimeUtil.timeToInt().
     */
    private static void insertRecordToDB(AudioRecordBean oldRecordBean,AudioRecordBean newAudioRecordBean){
        Log.i("AudioStudyRecord", "insertRecordToDB: ");
        AudioStudyRecord audioStudyRecord=new AudioStudyRecord();
        audioStudyRecord.setKey(String.valueOf(TimeUtil.timeToInt()));
        audioStudyRecord.setBegin_action(oldRecordBean.getAction_begin());
        audioStudyRecord.setEnd_action(newAudioRecordBean.getAction_end());
        audioStudyRecord.setCid(oldRecordBean.getCid());
        audioStudyRecord.setSnid(oldRecordBean.getSnid());
        audioStudyRecord.setBegin_time(oldRecordBean.getTime());
        audioStudyRecord.setEnd_time(newAudioRecordBean.getTime());
        audioStudyRecord.setBegin_at(oldRecordBean.getAudioTime());
        audioStudyRecord.setEnd_at(newAudioRecordBean.getAudioTime());
        AudioStudyRecordQueryUtil.insertAudioStudyRecord(audioStudyRecord);
    }
}
