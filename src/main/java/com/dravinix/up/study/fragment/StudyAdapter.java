/*
 * Binds a list of StudyCourse items, showing for each the course title, a section name and cover,
 * and an AudioControlView with the saved listening progress. Each holder picks which section to
 * show. If the course title matches the playing audio's title, it uses the current audio.
 * Otherwise it uses the newest learned section from SectionQueryUtil. The adapter records every
 * holder it binds, and notifyProgress uses that count to decide whether to refresh.
 */
package com.dravinix.up.study.fragment;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.dravinix.up.R;
import com.dravinix.up.audio.UpExoPlayer;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Section;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学习界面Adapter
 */
public class StudyAdapter extends BaseQuickAdapter<StudyCourse,StudyAdapter.StudyViewHolder>{

    /**
     * Holders bound so far. Duplicates are skipped, so its size counts distinct holders, not
     * items.
     */
    private List<StudyViewHolder> studyViewHolderList = new ArrayList<>();

    public StudyAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(StudyViewHolder helper, StudyCourse item) {

        helper.setData(item);


        // RecyclerView reuses holders, so the same helper can arrive again for another position.
        if(!studyViewHolderList.contains(helper)){
            studyViewHolderList.add(helper);
        }
    }

    /**
     * Positions at or beyond the number of recorded holders are ignored. Otherwise every item is
     * rebound, which recomputes progress in setData.
     */
    public void notifyProgress(int position) {
        if(position < studyViewHolderList.size()){
            notifyDataSetChanged();
        }
    }


    public class StudyViewHolder extends BaseViewHolder{

        SimpleExoPlayer upExoPlayer = null;
        private TextView tvCourseName;
        private TextView tvSectionName;
        private RoundedImageView ivCover;
        private AudioControlView audioControlView;
        private View lineView;

        public StudyViewHolder(View itemView) {
            super(itemView);

            // The player is taken from UpExoPlayer.getInstance using the adapter's context.
            upExoPlayer = UpExoPlayer.getInstance(mContext);

            ivCover = (RoundedImageView) itemView.findViewById(R.id.item_studying_rounded_image_view);
            tvCourseName = (TextView) itemView.findViewById(R.id.item_studying_tv_course_name);
            tvSectionName = (TextView) itemView.findViewById(R.id.item_studying_tv_section_name);
            audioControlView = (AudioControlView) itemView.findViewById(R.id.item_studying_audio_control_view);
            lineView = itemView.findViewById(R.id.item_studying_decoration_line);

            // Clicks on the control view go to the adapter's item child click listener, not to the
            // row click.
            addOnClickListener(R.id.item_studying_audio_control_view);
        }

        public void setData(StudyCourse item) {
            tvCourseName.setText(item.getCourse().getTitle());

            // The divider below the row is hidden only for the final row.
            if(getAdapterPosition() == getItemCount()-1){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }

            boolean isPlaying = false;
            //最新学习的音频
            AudioMemory audioMemory = null;
            Section section = null;

            //如果正在播放音频的课程是该item那么就利用当前音频
            if(item.getCourse().getTitle().equals(KotlinUtilsKt.getAudioTiTle())){
                // Both lookups here use the current audio id, and the control is then shown in the
                // playing state.
                audioMemory = AudioMemoryQueryUtil.getAudioMemory(KotlinUtilsKt.getCurrentAudioId());
                section = SectionQueryUtil.getSection(KotlinUtilsKt.getCurrentAudioId());
                isPlaying = true;
            }else{
                // The map carries the section under "section" and its progress under
                // "audio_memory". Both are checked for null below.
                Map<String, Object> map = SectionQueryUtil.getNewestLearningSection(item.getCourse().getCid());
                section = (Section) map.get("section");
                audioMemory = (AudioMemory) map.get("audio_memory");
            }

            // With no section, the name and cover keep whatever an earlier binding of this reused
            // holder showed.
            if(section != null){
                tvSectionName.setText(section.getTitle());
                GlideUtil.showImageByNet(ivCover,section.getCover());
            }


            // The control is updated only when both lookups return a value. all_time and progress
            // supply the arc's ratio.
            if(audioMemory != null && section != null){
                if(isPlaying){
                    audioControlView.setData(audioMemory.getAll_time(),audioMemory.getProgress(),AudioControlView.PLAYING);
                }else {
                    audioControlView.setData(audioMemory.getAll_time(),audioMemory.getProgress(),AudioControlView.PAUSE);
                }
            }
        }


    }
}
