/*
 * Builds the playlist that the audio player reads, from one of three sources: course sections,
 * daily audio entries or downloaded files. The data is kept as two parallel lists, one of
 * MediaMetadataCompat and one of playable MediaItem. Each set method rebuilds both lists in input
 * order, so index i of getMediaList matches index i of getMediaMetadataList. Course data and
 * course downloads go through initCourseMetaData, and daily audio and daily downloads go through
 * initDailyAudioData. Each entry is tagged with a MEDIA_TYPE string from AppConstant. All callers
 * share one lazily created instance from getAudioProvide, so whichever set call ran last decides
 * what every reader sees.
 */
package com.dravinix.up.audio.model;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.dravinix.up.common.AppConstant;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.study.daily_audio.DailyAudioData;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary:用来生成音频数据
 */

public class AudioProvide {

    private static final String TAG = "AudioProvide";

    /**
     * Public and static, so it can also be read directly without getAudioProvide; read that way,
     * it is null until the first getAudioProvide call.
     */
    public static AudioProvide audioProvide;

    /**
     * Holds one MediaItem per entry of mediaMetadataCompatList, at the same index, because both
     * lists are cleared and appended to together.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>();
    private List<MediaMetadataCompat> mediaMetadataCompatList = new ArrayList<>();
    /**
     * Only setAudioData fills this list, so it lines up index for index with the other two lists
     * only after that call.
     */
    private List<FindSectionBean> mFindSectionBeanList = new ArrayList<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static AudioProvide getAudioProvide() {
        if (audioProvide == null) {
            synchronized (AudioProvide.class) {
                if (audioProvide == null) {
                    audioProvide = new AudioProvide();
                }
            }
        }
        return audioProvide;
    }

    /**
     * Course版本 音频数据
     */
    public void setAudioData(List<FindSectionBean> findSectionBeanList) {
        // All three lists are cleared first, so the call replaces the playlist rather than
        // appending to it; an empty input leaves all three lists empty.
        mediaItemList.clear();
        mediaMetadataCompatList.clear();
        mFindSectionBeanList.clear();
        for (int i = 0; i < findSectionBeanList.size(); i++) {
            Section section = findSectionBeanList.get(i).getSection();
            // Course entries are tagged COURSE; each section must be non-null, since
            // initCourseMetaData reads it at once.
            MediaMetadataCompat mediaMetadataCompat = initCourseMetaData(findSectionBeanList.get(i), section, AppConstant.COURSE);
            mediaMetadataCompatList.add(mediaMetadataCompat);
            mediaItemList.add(createMediaItem(mediaMetadataCompat));
            // The source bean is kept at the same index as its metadata, so a player position can
            // look up the original bean.
            mFindSectionBeanList.add(findSectionBeanList.get(i));

        }
    }

    /**
     * 初始化Metadata
     */
    public MediaMetadataCompat initCourseMetaData(FindSectionBean findSectionData, Section section, String type) {
        // Mixes fields from the section and from its bean: ALBUM takes the section cover while
        // DISPLAY_ICON_URI takes the bean cover, and both __SOURCE__ and MEDIA_URI hold the
        // section's audio address. DURATION is multiplied by 1000 in BaseMusicActivity when it
        // sets the progress maximum. Track number 1 of 6 is fixed for every entry. The bought flag
        // is stored as the text "true" or "false". A null card list is written as the text "null",
        // not left out.
        MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, section.getSnid())
                .putString("__SOURCE__", section.getAudio())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, section.getCover())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, findSectionData.getCover())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, section.getCourse_title())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, findSectionData.getCourseName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, section.getAll_time())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, section.getTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 6)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, section.getAudio())
                .putString("COURSE_ID", section.getCid())
                .putString("MEDIA_INTRO", findSectionData.getIntro())
                .putString("COURSE_ABOUT", findSectionData.getAbout())
                .putString("COURSE_BG", findSectionData.getBgColor())
                .putString("COURSE_PRICE", findSectionData.getPrice())
                .putString("COURSE_AVID", section.getAvid())
                .putString("COURSE_ISBUY", findSectionData.isBuy() + "")
                .putString("COURSE_CARD_LIST", findSectionData.getCardVersionIdList() == null ? "null" : findSectionData.getCardVersionIdList().toString())
                .putString("MEDIA_TYPE", type).build();
        return mediaMetadataCompat;
    }

    //==========================================每日音频==========================================

    /**
     * 每日音频数据
     */
    public void setDailyAudioData(ArrayList<DailyAudioData> dialyData) {
        // Only the metadata and item lists are cleared, so getFindSectionBeanList still returns
        // the beans from the last setAudioData call.
        mediaItemList.clear();
        mediaMetadataCompatList.clear();

        for (int i = 0; i < dialyData.size(); i++) {
            DailyAudioData dailyAudioData = dialyData.get(i);
            // Daily entries are tagged DAILY_AUDIO, which lets readers of MEDIA_TYPE tell them
            // apart from course entries.
            MediaMetadataCompat mediaMetadataCompat = initDailyAudioData(dailyAudioData, AppConstant.DAILY_AUDIO);
            mediaMetadataCompatList.add(mediaMetadataCompat);
            mediaItemList.add(createMediaItem(mediaMetadataCompat));
        }
    }

    /**
     * 初始化Metadata
     */
    public MediaMetadataCompat initDailyAudioData(DailyAudioData data, String type) {
        // Daily audio has no course, so its id fills both MEDIA_ID and COURSE_ID. Its title is
        // also used as the description and the intro. The artist is the fixed label "每日音频", and
        // COURSE_ISBUY is always "true". It has no card list, written "null" as for a course without one.
        MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, data.getId())
                .putString("__SOURCE__", data.getAudio())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, data.getCover())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, data.getCover())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, data.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "每日音频")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, data.getDuration())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, data.getTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 6)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, data.getAudio())
                .putString("COURSE_ID", data.getId())
                .putString("MEDIA_INTRO", data.getTitle())
                .putString("COURSE_ISBUY", "true")
                .putString("COURSE_CARD_LIST", "null")
                .putString("MEDIA_TYPE", type).build();
        return mediaMetadataCompat;
    }


    /**
     * 缓存的音频数据
     */
    public void setDownLoadedInfoData(List<DownloadInfo> downInfo) {
        // Both lists are cleared as in the other set methods; mFindSectionBeanList is left
        // unchanged here too.
        mediaItemList.clear();
        mediaMetadataCompatList.clear();
        for (int i = 0; i < downInfo.size(); i++) {
            MediaMetadataCompat mediaMetadataCompat;
            // A download whose course name is the fixed label "每日音频" is treated as daily audio.
            // This is the same label that initDailyAudioData writes as the artist.
            if (downInfo.get(i).getCourse_name().equals("每日音频")) {
                // The daily entry is rebuilt from the download's columns. The section id becomes
                // the id, and the local file name becomes the audio source, so playback uses the
                // stored file.
                DailyAudioData dailyAudioData = new DailyAudioData();
                DownloadInfo info = downInfo.get(i);
                dailyAudioData.setId(info.getSection_id());
                dailyAudioData.setCover(info.getCover());
                dailyAudioData.setTitle(info.getAudio_name());
                dailyAudioData.setAudio(info.getFile_name());
                dailyAudioData.setDuration(info.getAll_time());
                // Downloads are tagged CURRENT_AUDIO rather than DAILY_AUDIO or COURSE, whichever
                // branch builds them.
                mediaMetadataCompat = initDailyAudioData(dailyAudioData, AppConstant.CURRENT_AUDIO);
            } else {
                // Downloaded course audio is marked as bought and not a trial. The course is
                // looked up by its name and the section by the file name stored as its audio.
                FindSectionBean findSectionBean = new FindSectionBean();
                findSectionBean.setBuy(true);
                findSectionBean.setTry(false);
                Course course = CourseQueryUtil.getCourseByName(downInfo.get(i).getCourse_name());
                Section section = SectionQueryUtil.getSectionByAudio(downInfo.get(i).getFile_name());
                // An entry with no matching course or section is skipped, so the output can be
                // shorter than downInfo and its indices can shift. For example, with three
                // downloads and the middle section missing, the third download ends up at index 1.
                if (section == null || course == null) {
                    continue;
                }
                // Price and card list are not set here, so COURSE_PRICE and COURSE_CARD_LIST take
                // whatever a freshly built FindSectionBean returns.
                findSectionBean.setCourseId(course.getCid());
                findSectionBean.setIntro(course.getIntro());
                findSectionBean.setCover(course.getCover());
                findSectionBean.setCourseName(course.getTitle());
                findSectionBean.setSection(section);
                findSectionBean.setBgColor(course.getBackground_color());
                findSectionBean.setAbout(course.getAbout());
                findSectionBean.setPlaying(false);

                mediaMetadataCompat = initCourseMetaData(findSectionBean, findSectionBean.getSection(), AppConstant.CURRENT_AUDIO);

            }
            // Both branches meet here, so each kept download adds exactly one metadata entry and
            // one item at the same index.
            mediaMetadataCompatList.add(mediaMetadataCompat);
            mediaItemList.add(createMediaItem(mediaMetadataCompat));
        }
    }

    /**
     * 创建Item
     */
    private MediaBrowserCompat.MediaItem createMediaItem(MediaMetadataCompat mediaMetadata) {
        // The item is built from the metadata's description and flagged only as playable, not
        // browsable.
        return new MediaBrowserCompat.MediaItem(mediaMetadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Returns the live list, not a copy, so the next set call changes what earlier callers hold.
     */
    public List<MediaBrowserCompat.MediaItem> getMediaList() {
        return mediaItemList;
    }

    public List<MediaMetadataCompat> getMediaMetadataList() {
        return mediaMetadataCompatList;
    }

    public List<FindSectionBean> getFindSectionBeanList() {
        return mFindSectionBeanList;
    }
}
