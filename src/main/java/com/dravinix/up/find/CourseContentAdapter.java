/*
 * Binds course section rows in a list: each bind looks up the row views, fills them from a
 * FindSectionBean and wires the clicks. What a row shows comes from three sources read at bind
 * time: the bean's buy and trial flags, the locally stored audio record for the section id, and
 * the id of the audio now playing. Rows with an intro use a second pair of duration and progress
 * views. The row height is set after layout, from how many lines the intro wraps to.
 */
package com.dravinix.up.find;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.audio.ArticleActivity;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Section;

import java.util.List;

/**
 * Holders are created as CourseContentViewHolder, and convert hands each item to the holder, which
 * does all the binding itself.
 */
public class CourseContentAdapter extends BaseQuickAdapter<FindSectionBean, CourseContentAdapter.CourseContentViewHolder> {


    public CourseContentAdapter(int layoutResId, @Nullable List<FindSectionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CourseContentViewHolder helper, FindSectionBean item) {
        helper.setData(helper, item);
    }


    /**
     * Non-static inner class, so it can reach the adapter's mContext and item count. Because the
     * holder is recycled across items, its view fields are looked up again on every bind.
     */
    public class CourseContentViewHolder extends BaseViewHolder {

        private View lineView;

        private RelativeLayout item;
        private TextView tvName;
        private TextView tvAudition;
        private TextView tvAllTime;
        private TextView tvProgress;
        private TextView tvintro;
        private TextView tvfakeAllTime;
        private TextView tvFakeProgress;
        private ImageView ivLock;
        private ImageView ivPlayStatus;
        /**
         * Item currently bound; the lock click listener reads this field at click time, so a
         * recycled holder opens the section it now shows.
         */
        private FindSectionBean mFindSectionBean;

        public CourseContentViewHolder(View view) {
            super(view);
        }

        /**
         * Order matters: views must be found before the data step writes to them, and the click
         * step relies on the lock's selected state that the data step sets.
         */
        private void setData(CourseContentViewHolder helper, FindSectionBean item) {
            mFindSectionBean = item;
            initCourseContentView(helper);
            initCourseContentData(item);
            initClick();
        }

        private void initCourseContentData(FindSectionBean findSectionBean) {
            // The lock is selected for bought sections and for unbought trial sections, and only
            // the trial case shows the audition label; this selected state later decides whether
            // tapping the lock opens the article.
            if (findSectionBean.isBuy()) {
                ivLock.setSelected(true);
            } else {
                ivLock.setSelected(false);
                if (findSectionBean.isTry()) {
                    tvAudition.setVisibility(View.VISIBLE);
                    ivLock.setSelected(true);
                } else {
                    tvAudition.setVisibility(View.GONE);
                    ivLock.setSelected(false);
                }
            }
            //判断有无简介来标准进度条显示模式
            if (findSectionBean.getSection().getIntro().equals("null") | findSectionBean.getSection().getIntro().equals("")) {
                setFakeState(View.GONE);
                setTrueState(View.VISIBLE);
                tvintro.setText("");
                tvProgress = tvProgress;
                tvAllTime = tvAllTime;
            } else {
                setFakeState(View.VISIBLE);
                setTrueState(View.GONE);
                tvintro.setText(findSectionBean.getSection().getIntro());
                tvProgress = tvFakeProgress;
                tvAllTime = tvfakeAllTime;
            }
            Section section = findSectionBean.getSection();
            String snid = section.getSnid();
            AudioMemory audioMemory = AudioMemoryQueryUtil.getAudioMemory(snid);
            // No stored audio record means the section has no saved playback, so both progress
            // views are hidden.
            if (audioMemory == null) {
                tvProgress.setVisibility(View.GONE);
                tvFakeProgress.setVisibility(View.GONE);
            } else {
                int status = audioMemory.getStatus();
                switch (status) {
                    case GreenDaoConstant.AUDIO_PLAYING:
                        tvProgress.setVisibility(View.VISIBLE);
                        tvProgress.setText(AppTextUtil.getPercentString(audioMemory.getProgress(), audioMemory.getAll_time()));
                        break;
                    // A finished section shows the finish string in both progress views, so it
                    // reads correctly whichever pair is visible.
                    case GreenDaoConstant.AUDIO_FINISH:
                        tvProgress.setVisibility(View.VISIBLE);
                        String progress = "";
                        progress = mContext.getResources().getString(R.string.audio_state_finish);
                        tvProgress.setText(progress);
                        tvFakeProgress.setText(progress);
                        break;
                    case GreenDaoConstant.AUDIO_NO:
                        tvProgress.setVisibility(View.GONE);
                        break;
                }
            }
            // The row matching the playing audio id gets its name, duration, progress and play
            // icon selected, which lets their selectors highlight it.
            if (findSectionBean.getSection().getSnid().equals(KotlinUtilsKt.getCurrentAudioId())) {
                tvName.setSelected(true);
                tvAllTime.setSelected(true);
                tvProgress.setSelected(true);
                ivPlayStatus.setSelected(true);
            } else {
                tvName.setSelected(false);
                tvAllTime.setSelected(false);
                tvProgress.setSelected(false);
                ivPlayStatus.setSelected(false);
            }
            tvName.setText(findSectionBean.getSection().getTitle());
            // formatElapsedTime takes seconds: 125 gives 02:05 and 3725 gives 1:02:05.
            tvAllTime.setText(DateUtils.formatElapsedTime(findSectionBean.getSection().getAll_time()));

            //取消最后一个item下面的线条
            if(getAdapterPosition() == getItemCount()-1){
                lineView.setVisibility(View.GONE);
            }else {
                lineView.setVisibility(View.VISIBLE);
            }
            // Line count is known only after the intro has been laid out, so the check is posted
            // to run after layout: more than one line gives an 85dp row, otherwise 72dp.
            tvintro.post(new Runnable() {
                @Override
                public void run() {
                    if (tvintro.getLineCount() > 1) {
                        //判断行数超出设置条目高度
                        setItemHeight(UIUtil.dp2px(85));
                    } else {
                        setItemHeight(UIUtil.dp2px(72));
                    }
                }
            });

        }

        private void setTrueState(int state) {
            tvProgress.setVisibility(state);
            tvAllTime.setVisibility(state);
        }

        private void setFakeState(int state) {
            tvFakeProgress.setVisibility(state);
            tvfakeAllTime.setVisibility(state);
        }

        //设置item条目高度
        private void setItemHeight(int height) {
            // Requires the item view's params to be RecyclerView.LayoutParams; setLayoutParams
            // reapplies them so the new height takes effect.
            RecyclerView.LayoutParams lParam = (RecyclerView.LayoutParams) item.getLayoutParams();
            lParam.height = height;
            item.setLayoutParams(lParam);
        }


        /**
         * Runs on every bind, not once per holder: the data step may have pointed tvProgress and
         * tvAllTime at the fake views, and these lookups reset them to the normal ones first.
         */
        private void initCourseContentView(BaseViewHolder helper) {
            tvName = helper.itemView.findViewById(R.id.item_course_content_tv_name);
            tvAudition = helper.itemView.findViewById(R.id.item_course_content_tv_audition);
            tvAllTime = helper.itemView.findViewById(R.id.item_course_content_tv_all_time);
            tvProgress = helper.itemView.findViewById(R.id.item_course_content_tv_progress);
            tvintro = helper.itemView.findViewById(R.id.item_course_content_tv_intro);
            tvfakeAllTime = helper.itemView.findViewById(R.id.item_course_content_tv_fake_all_time);
            tvFakeProgress = helper.itemView.findViewById(R.id.item_course_content_tv_fake_progress);
            item = helper.itemView.findViewById(R.id.item_course_content_item);
            tvProgress = helper.itemView.findViewById(R.id.item_course_content_tv_progress);
            ivLock = helper.itemView.findViewById(R.id.item_course_content_iv_lock);
            ivPlayStatus = helper.itemView.findViewById(R.id.item_course_content_iv_play_status);
            lineView = helper.itemView.findViewById(R.id.item_course_content_line);
        }

        private void initClick() {
            // Only a selected lock (bought or trial) gets a listener. It builds a course item from
            // the bound bean and opens the article screen with the section and the course item as
            // extras.
            if (ivLock.isSelected()) {
                ivLock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FindCourseItem mFindCourseItem = new FindCourseItem();
                        mFindCourseItem.setCid(mFindSectionBean.getCourseId());
                        mFindCourseItem.setCover(mFindSectionBean.getCover());
                        mFindCourseItem.setTitle(mFindSectionBean.getCourseName());
                        mFindCourseItem.setIntro(mFindSectionBean.getIntro());

                        Intent toArticleIntent = new Intent(mContext, ArticleActivity.class);

                        toArticleIntent.putExtra(ArticleActivity.SECTION_ITEM, mFindSectionBean.getSection());
                        toArticleIntent.putExtra(ArticleActivity.FIND_COURSE_ITEM, mFindCourseItem);

                        mContext.startActivity(toArticleIntent);
                    }
                });
            }
            // Registers the play icon with the adapter's child-click mechanism, so taps reach the
            // adapter's item-child click listener rather than being handled here.
            addOnClickListener(R.id.item_course_content_iv_play_status);
        }
    }
}
