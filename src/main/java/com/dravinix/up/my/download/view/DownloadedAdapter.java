/*
 * Binds finished downloads to list rows. BaseQuickAdapter creates a DownloadedViewHolder for each
 * row and calls convert on each bind. convert stores the item in the holder and fills in the audio
 * name, course name and duration, and it marks the row whose section is the audio now playing. The
 * article button's listener is set once per holder and reads the holder's current item when
 * clicked. It looks up the section and its course in the local database and opens ArticleActivity
 * with both.
 */
package com.dravinix.up.my.download.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.audio.ArticleActivity;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.greendao.entity.Section;

import java.util.List;

public class DownloadedAdapter extends BaseQuickAdapter<DownloadInfo, DownloadedAdapter.DownloadedViewHolder> {

    public DownloadedAdapter(int layoutResId, @Nullable List<DownloadInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(DownloadedViewHolder helper, DownloadInfo item) {
        // The holder keeps the item, so clicks after a rebind act on the new row's data.
        helper.setData(item);
    }


    class DownloadedViewHolder extends BaseViewHolder {
        private TextView tvAudioName;
        private TextView tvCourseName;
        private TextView tvAudioDuration;
        private ImageView ivPlay;
        private ImageView ivArticle;

        /**
         * Replaced on every bind and read by the article click handler.
         */
        private DownloadInfo downloadInfo;

        public DownloadedViewHolder(View view) {
            super(view);
            initView(view);
            // Listeners are attached once per holder, not on each bind; the click handler reads
            // the downloadInfo field at click time, so it acts on the item bound last.
            initClick();
        }

        /**
         * 初始化 View
         */
        private void initView(View view) {
            tvAudioName = view.findViewById(R.id.item_downloaded_tv_audio_name);
            tvCourseName = view.findViewById(R.id.item_downloaded_tv_course_name);
            tvAudioDuration = view.findViewById(R.id.item_downloaded_tv_audio_duration);
            ivPlay = view.findViewById(R.id.item_downloaded_iv_play);
            ivArticle = view.findViewById(R.id.item_downloaded_iv_article);
        }

        /**
         * 将DownloadInfo的数据 set到 View上
         */
        private void setData(DownloadInfo downloadInfo) {
            // The row whose section id equals the playing audio's id gets orange text and a
            // selected play icon; every other row gets black and unselected, which also resets
            // recycled rows.
            this.downloadInfo = downloadInfo;
            //  判断当前的音频是否需要改变样式
            if (downloadInfo.getSection_id().equals(KotlinUtilsKt.getCurrentAudioId())) {
                changeState(R.color.text_orange, true);
            } else {
                changeState(R.color.text_black, false);
            }

            tvAudioName.setText(downloadInfo.getAudio_name());
            tvCourseName.setText(downloadInfo.getCourse_name());
            // getAll_time is passed to formatElapsedTime as seconds: 125 gives "02:05" and 3725
            // gives "1:02:05".
            tvAudioDuration.setText(String.format(mContext.getString(R.string.downloading_audio_duration), DateUtils.formatElapsedTime(downloadInfo.getAll_time())));
        }

        /**
         * audio 正在播放的 style  字体颜色和小喇叭的显示
         */
        private void changeState(int colorId, boolean state) {
            tvAudioName.setTextColor(RescousUtil.getRescousColor(colorId));
            ivPlay.setSelected(state);
        }

        /**
         * 初始化点击事件的监听
         */
        private void initClick() {
            //  跳转到文章详情的界面
            ivArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  首先根据downloadInfo的getSection_id来获取到Section
                    Section section = SectionQueryUtil.getSection(downloadInfo.getSection_id());
                    // If the section is not in the database, the click does nothing.
                    if (section != null) {
                        //  将section和section中cid所对应的科普课程数据 findCourseItem 传到Article界面去
                        Intent toArticleIntent = new Intent(mContext, ArticleActivity.class);
                        String cid = section.getCid(); // 获得当前文章对应的科普课程的id
                        Course course = CourseQueryUtil.getCourse(cid);  //获得文章对应的科普课程
                        // Alongside the section, ArticleActivity gets a FindCourseItem that
                        // carries only the course's cid, cover, title and intro.
                        FindCourseItem findCourseItem = new FindCourseItem();
                        findCourseItem.setCid(course.getCid());
                        findCourseItem.setCover(course.getCover());
                        findCourseItem.setTitle(course.getTitle());
                        findCourseItem.setIntro(course.getIntro());
                        //传递当前点击文章的 section
                        toArticleIntent.putExtra(ArticleActivity.SECTION_ITEM, section);
                        toArticleIntent.putExtra(ArticleActivity.FIND_COURSE_ITEM, findCourseItem);
                        mContext.startActivity(toArticleIntent);
                    }
                }
            });
        }
    }
}
