/*
 * Shows the user's profile tab: an avatar, a username and a column of eight menu rows, each of
 * which opens another screen when tapped. The view is inflated and bound once in onCreateView.
 * onResume rebuilds every row through initUI, so the purchased-course count and the
 * finished-download count are queried again, through CourseQueryUtil and DownloadInfoQueryUtil,
 * each time the tab comes back to the front. The feedback row's tip dot follows a flag kept by the
 * hosting MainActivity. Tapping that row clears the flag on the activity and hides the dot here,
 * so the two stay in step.
 */
package com.dravinix.up.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.views.MineItemVIew;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.my.download.view.DownloadActivity;
import com.dravinix.up.my.purchase.PurchasedActivity;
import com.dravinix.up.my.set.SettingsActivity;
import com.dravinix.up.note.NoteListActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MyFragment extends Fragment {
    @BindView(R.id.my_riv_avatar)
    RoundedImageView mMyRivAvatar;
    @BindView(R.id.my_tv_username)
    TextView mMyTvUsername;
    @BindView(R.id.mine_item_info)
    RelativeLayout mMineItemInfo;
    @BindView(R.id.mine_item_card_voucher)
    MineItemVIew mineItemCardVoucher;
    @BindView(R.id.mine_item_purchased)
    MineItemVIew mMineItemPurchased;
    @BindView(R.id.mine_item_mission)
    MineItemVIew mineItemMission;
    @BindView(R.id.mine_item_statistics)
    MineItemVIew mineItemStatistics;
    @BindView(R.id.mine_item_note)
    MineItemVIew mineItemNote;
    @BindView(R.id.mine_item_downloaded)
    MineItemVIew mMineItemDownloaded;
    @BindView(R.id.mine_item_feedback)
    MineItemVIew mMineItemFeedback;
    @BindView(R.id.mine_item_setting)
    MineItemVIew mineItemSetting;
    @BindView(R.id.my_tv_view)
    View myTvView;

    /**
     * Filled in initUI in the same order as mIcons and mTexts, so index i of all three arrays
     * describes the same row. The PURCHASE and DOWNLOAD indices depend on that order.
     */
    private MineItemVIew[] mViews;
    /**
     * One icon per row, indexed like mViews. A new row must be added at the same position in all
     * three arrays, or initUI reads past the end of the shorter array.
     */
    private int[] mIcons={
            R.drawable.ic_my_cardvoucher,
            R.drawable.ic_my_purchased,
            R.drawable.ic_my_mission,
            R.drawable.ic_my_statistics,
            R.drawable.ic_my_note,
            R.drawable.ic_my_download,
            R.drawable.ic_my_feedback,
            R.drawable.ic_my_settings,
    };
    private int[] mTexts={
            R.string.card_voucher,
            R.string.purchased,
            R.string.class_mission,
            R.string.learning_statistics,
            R.string.my_note,
            R.string.downloaded,
            R.string.feedback,
            R.string.setting,
    };
    // Positions in mViews of the items that show a count
    private final int PURCHASE = 1;
    /**
     * Must match the slot of mMineItemDownloaded in mViews, the sixth entry. If mViews is
     * reordered without updating these constants, the counts appear on the wrong rows.
     */
    private final int DOWNLOAD=5;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_my,container,false);
        // Binds the @BindView fields and the @OnClick handler to this view. The rows are filled
        // later, in onResume, not here.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Runs on every onResume, so it rebuilds mViews and re-initialises every row each time rather
     * than adding to earlier state.
     */
    private void initUI() {
        UIUtil.setViewHeight(getContext(), myTvView);
        mViews = new MineItemVIew[]{mineItemCardVoucher,mMineItemPurchased,mineItemMission,mineItemStatistics
                ,mineItemNote,mMineItemDownloaded,mMineItemFeedback,mineItemSetting};
        // Both counts are taken once, before the loop. For example, with 3 courses and 2 finished
        // downloads, row 1 shows "3", row 5 shows "2" and the other six rows get an empty string.
        int count = CourseQueryUtil.getAllCourseCount();
        // Only the size of this list is used.
        List<DownloadInfo> loadFinishList = DownloadInfoQueryUtil.getLoadFinishList();
        int downloadSize = loadFinishList.size();
        for(int position=0;position<mViews.length;position++) {
            if (position == PURCHASE) {
                mViews[position].initItem(mIcons[position], mTexts[position], String.valueOf(count));
            }else if(position==DOWNLOAD){
                mViews[position].initItem(mIcons[position], mTexts[position], String.valueOf(downloadSize));
            }else {
                mViews[position].initItem(mIcons[position], mTexts[position], "");
            }
        }
        mMineItemPurchased.hideLine();
        mMineItemDownloaded.hideLine();
        mineItemSetting.hideLine();
        // The tip dot follows the activity's flag only when the host is MainActivity. Under any
        // other host, the dot keeps whatever state it already had.
        if(getActivity() instanceof MainActivity){
            if(((MainActivity)getActivity()).isTipVisible()) {
                mMineItemFeedback.showTipPoint();
            }else{
                mMineItemFeedback.hideTipPoint();
            }
        }


    }

    @OnClick({R.id.mine_item_info, R.id.mine_item_card_voucher, R.id.mine_item_mission, R.id.mine_item_note,
            R.id.mine_item_statistics, R.id.mine_item_downloaded,R.id.mine_item_feedback
    ,R.id.mine_item_setting,R.id.mine_item_purchased})
    public void onClick(View v) {
        // Each case maps one tapped row to its target screen. IDs missing from the @OnClick list
        // never reach this switch.
        switch (v.getId()) {
            case R.id.mine_item_info:
                enterActivity(InfoActivity.class);
                break;
            case R.id.mine_item_card_voucher:
                enterActivity(CardVoucherActivity.class);
                break;
            case R.id.mine_item_statistics:
                enterActivity(PersonalPageActivity.class);
                break;
            case R.id.mine_item_note:
                Intent groupCreateIntent = new Intent(getActivity(), NoteListActivity.class);
                getActivity().startActivity(groupCreateIntent);
                break;
            case R.id.mine_item_purchased:
                enterActivity(PurchasedActivity.class);
                break;
            case R.id.mine_item_feedback:
                enterActivity(FeedBackActivity.class);
                // The activity's flag is cleared as well as the dot. Otherwise the next onResume
                // would read the flag in initUI and show the dot again.
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).hideFeedbackTip();
                    mMineItemFeedback.hideTipPoint();
                            }



                break;
            case R.id.mine_item_downloaded:
                enterActivity(DownloadActivity.class);
                break;
            case R.id.mine_item_setting:
                enterActivity(SettingsActivity.class);
                break;
        }
    }

    /**
     * Takes a raw Class so any screen can be passed. The intent carries no extras.
     */
    private void enterActivity(Class activity) {
        startActivity(new Intent(getContext(), activity));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        // initUI runs before the user is read and before super.onResume, so the counts and the tip
        // dot refresh every time the tab returns.
        initUI();
        User user = GreenDaoUtil.getUser();
        // The avatar is loaded only when it is non-null and longer than 5 characters; otherwise
        // the view keeps its current image. The username is set in either case.
        if(user.getAvatar()!=null&&user.getAvatar().length()>5&& !TextUtils.isEmpty(user.getAvatar())) {
            GlideUtil.showImageByName(mMyRivAvatar, GreenDaoUtil.getUser().getAvatar());
        }
        mMyTvUsername.setText(user.getUsername());
        super.onResume();
    }
}
