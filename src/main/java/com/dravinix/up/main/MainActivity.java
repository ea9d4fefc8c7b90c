/*
 * Main screen that hosts the study, group and my tabs as fragments in one container and runs
 * background checks. On create it binds views, handles the login hand-off behind a storage
 * permission prompt, opens the study tab, checks for a new feedback reply and purges old group
 * messages. Every resume re-checks the app version against the server, possibly showing an update
 * dialog that leads into AppUpdateUtil, and starts the sync, course-update and, if enabled, local
 * notification services. Back presses send the user to the home screen instead of closing the
 * activity.
 */
package com.dravinix.up.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseMusicActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.GroupMessageQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.PermissionUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.find.fragment.FindFragment;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.fragment.GroupFragment;
import com.dravinix.up.my.AboutActivity;
import com.dravinix.up.my.MyFragment;
import com.dravinix.up.study.fragment.StudyFragment;
import com.dravinix.up.study.review.LocalNotificationService;
import com.dravinix.up.sync.SyncDataService;
import com.dravinix.up.sync.SyncImageService;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseMusicActivity{


    @BindView(R.id.main_fl)
    FrameLayout mainFl;
    @BindView(R.id.main_tv_study)
    TextView mainTvStudy;
    @BindView(R.id.main_tv_group)
    TextView mainTvGroup;
    @BindView(R.id.main_tv_my)
    TextView mainTvMy;
    @BindView(R.id.main_ll_bottom)
    LinearLayout mainLlBottom;
    @BindView(R.id.main_rl_mask_progress)
    RelativeLayout mainRlMaskProgress;
    @BindView(R.id.main_tv_my_tip)
    TextView mainTvMyTip;
    private final static String TAG = "MainActivity";
    private FragmentManager fragmentManager;
    /**
     * Shared across one tab click: onViewClicked opens it, hideFragmentAndTextView and the show
     * methods add to it, and commit applies it, so those steps must run in that order.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Tab fragments are created on the first visit to their tab and afterwards only hidden or
     * shown, so each keeps its state across tab switches.
     */
    public StudyFragment studyFragment;
    private FindFragment findFragment;
    public GroupFragment groupFragment;
    private MyFragment myFragment;
    /**
     * Values of the "from" intent extra; only LOGIN triggers the login data sync in initIntent.
     */
    public static final String SPLASH = "splash";
    public static final String LOGIN = "login";
    public static final String KEY_FROM = "from";
    public static final int ANDROID_CODE = 1;//安卓
    /**
     * is_force values from the version check: showUpdateDialog shows nothing for 0, a dialog that
     * can be closed for any other value except FORCE_CODE, and one that cannot be closed for
     * FORCE_CODE.
     */
    public static final int GONE_CODE = 0;//不需要升级
    public static final int ADVISE_CODE = 1;// 建议更新
    public static final int FORCE_CODE = 2;// 强制更新
    /**
     * Latest update dialog, kept so one left on screen from an earlier check can be dismissed
     * before a new one opens.
     */
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Views must be bound before performClick below, or the tab TextViews would still be null.
        ButterKnife.bind(this);
        initIntent();
        // fragmentManager must be set before performClick, which routes through onViewClicked and
        // begins a transaction on it; this is what opens the study tab on start.
        fragmentManager = getSupportFragmentManager();
        mainTvStudy.performClick();
        checkFeedBack();
        deleteOldMessage();
    }

    /*判断我的是否存在新反馈*/
    private void checkFeedBack() {
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so the
        // callback does not touch views of a finished activity.
        RetrofitFactory.getRetrofitService().getFeekBack(GreenDaoUtil.getUser().getToken(), 1)
                .compose(this.compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the newest entry, index 0, is examined. With a reply present
                            // the tip shows only when a reply id was stored before and differs
                            // from this one, e.g. stored "12" and entry "15" shows it, while no
                            // stored id or "15" again hides it. If is_reply is not 1 the tip keeps
                            // its current visibility.
                            JSONObject dataObject = (JSONObject) jsonArray.get(0);
                            String id = dataObject.optString("id");
                            int is_reply = dataObject.optInt("is_reply");
                            if (is_reply == 1) {
                                if (id.equals(SPUtil.readReplyId()) || TextUtils.isEmpty(SPUtil.readReplyId())) {
                                    mainTvMyTip.setVisibility(View.GONE);
                                } else {
                                    mainTvMyTip.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }

                    // A failed request leaves the tip as it is.
                    @Override
                    protected void onHandleFail(String response) throws JSONException {

                    }
                });
    }

    private void deleteOldMessage() {
        // 30 * 24 * 60 * 60 is 2,592,000, the number of seconds in 30 days, subtracted from
        // timeToInt's value to get the cutoff handed to deleteExpireMessage.
        int time = TimeUtil.timeToInt() - 30 * 24 * 60 * 60;
        GroupMessageQueryUtil.deleteExpireMessage(time);
    }

    /*检查本地版本号*/
    public void checkLocalVersion() {
        try {
            // Flags 0 requests only basic package info; versionName is the value compared with the
            // server.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // The server check runs asynchronously, so AboutActivity.VersionCode is set right
            // away, before any answer arrives.
            checkServiceVersion(versionName);
            /*关于界面需要 本地版本号*/
            AboutActivity.VersionCode = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "checkVersion: " + e.getMessage());
        }
    }

    /*检查服务器版本号*/
    private void checkServiceVersion(final String versionName) {
        RetrofitFactory.getRetrofitService().getServiceVersionCode(GreenDaoUtil.getUser().getToken(), 1)
                .compose(this.compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // A success flag other than "true" is only logged and no dialog appears.
                        if ((new JSONObject(response)).get("success").toString().equals("true")) {
                            JSONObject dataObject = new JSONObject((new JSONObject(response)).get("data").toString());
                            String serviceVersionCode = dataObject.get("version").toString();
                            // Versions compare numerically, part by part; an update is offered
                            // only when the local name is lower, e.g. "1.9.0" before "1.10.0".
                            if (compareVersionNames(versionName, serviceVersionCode) < 0) {
                                // The URL is saved before the dialog opens because the confirm
                                // button reads it back from SPUtil, not from dataObject.
                                SPUtil.putString("download_url", dataObject.get("url").toString());
                                showUpdateDialog(dataObject);
                            }
                        } else {
                            Log.i(TAG, "onHandleSuccessOnFail: " + response);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        Log.i(TAG, "onHandleFail: " + response);
                    }
                });
    }


    /**
     * Splits both names on dots and compares part by part, treating a missing part as "0", so
     * "1.2" and "1.2.0" return 0. Two parts that both parse as integers compare numerically; if
     * either fails, the parts compare as strings, so "1.0-beta" against "1.0" compares "0-beta"
     * with "0" and returns 5, ranking the beta higher. The first unequal part decides, and callers
     * use only the sign.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.valueOf(sa).compareTo(Integer.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void showUpdateDialog(JSONObject dataObject) throws JSONException {
        int code = dataObject.getInt("is_force");
        if (code == 0) {
            //不提示
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_app_update, null);
            TextView title = (TextView) view.findViewById(R.id.update_tv_title);
            TextView content = (TextView) view.findViewById(R.id.update_tv_content);
            TextView confirm = (TextView) view.findViewById(R.id.update_tv_comfirm);
            TextView cancel = (TextView) view.findViewById(R.id.update_tv_cancle);
            title.setText(dataObject.get("title").toString());
            content.setText(dataObject.get("content").toString());
            builder.setView(view);
            // Every resume can lead here again, so a dialog still showing from an earlier check is
            // dismissed first, leaving at most one on screen.
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            final AlertDialog dialog = builder.create();
            updateDialog = dialog;
            // Forced update: no cancel button, and neither back nor a touch outside closes the
            // dialog.
            if (code == FORCE_CODE) {
                cancel.setVisibility(View.GONE);
                confirm.setText(R.string.update_force);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // downloadApp either installs a matching APK already on disk or enqueues the
                    // download; for a forced update the dialog stays open, so confirm remains the
                    // only choice.
                    AppUpdateUtil.downloadApp(SPUtil.getString("download_url", ""), MainActivity.this);
                    if (code != FORCE_CODE) {
                        dialog.dismiss();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        App.moveObservable.update(5);
        // Runs on every resume, not just on create, so returning to the app re-checks the version
        // each time.
        checkLocalVersion();
        // Both sync services start on every resume; for a service already running, startService
        // delivers another start command instead of creating a second instance.
        Intent intent1 = new Intent(this, SyncDataService.class);
        startService(intent1);

        Intent intent2 = new Intent(this, SyncImageService.class);
        startService(intent2);

        // The course update service starts only when no progress dialog is showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            Intent intent = new Intent(this, UpdateCourseService.class);
            startService(intent);
        }
        // Local notifications start only when the stored user has local_push set to 1.
        if (GreenDaoUtil.getUser().getLocal_push() == 1) {
            Intent intent = new Intent(this, LocalNotificationService.class);
            startService(intent);
        }
    }


    private void initIntent() {
        final Intent intent = getIntent();
        // Both permission outcomes run the same hand-off, so the login data sync happens whether
        // storage access is granted or denied, but only after the request resolves.
        AndPermission.with(this)
                .permission(Permission.Group.STORAGE)
                .rationale(PermissionUtil.mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The extra is read twice; the isEmpty check guarantees the second read is
                        // not null before equals is called on it.
                        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(KEY_FROM))) {
                            if (intent.getStringExtra(KEY_FROM).equals(LOGIN)) {
                                SyncDownData.getLoginInfo(MainActivity.this);
                            }
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(KEY_FROM))) {
                            if (intent.getStringExtra(KEY_FROM).equals(LOGIN)) {
                                SyncDownData.getLoginInfo(MainActivity.this);
                            }
                        }
                    }
                })
                .start();
    }


    @OnClick({R.id.main_tv_study, R.id.main_tv_group, R.id.main_tv_my})
    public void onViewClicked(View view) {
        // A new transaction for each click: everything is hidden and deselected first, then the
        // chosen tab adds or shows its fragment and commits.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragmentAndTextView();
        switch (view.getId()) {
            case R.id.main_tv_study:
                showHome();
                break;
            case R.id.main_tv_group:
                showGrounpPage();
                break;
            case R.id.main_tv_my:
                showMyPage();
                break;
        }
    }

    /**
     * Tabs not opened yet have no fragment and are skipped.
     */
    private void hideFragmentAndTextView() {
        if (studyFragment != null) {
            fragmentTransaction.hide(studyFragment);
        }
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
        }
        if (groupFragment != null) {
            fragmentTransaction.hide(groupFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
        mainTvStudy.setSelected(false);
        mainTvGroup.setSelected(false);
        mainTvMy.setSelected(false);
    }


    /**
     * The first visit adds StudyFragment to main_fl; later visits only show it, relying on the
     * other fragments having been hidden in the same transaction.
     */
    public void showHome() {
        mainTvStudy.setSelected(true);
        if (studyFragment == null) {
            studyFragment = new StudyFragment();
            fragmentTransaction.add(R.id.main_fl, studyFragment);
        } else {
            fragmentTransaction.show(studyFragment);
        }
        commit();
    }


    /**
     * In tourist mode the transaction is never committed, so the hides are dropped, the fragment
     * on screen doesn't change and only the study label is marked selected.
     */
    public void showGrounpPage() {
        if (!UserQueryUtil.ifTouristModel(this)) {
            mainTvGroup.setSelected(true);
            if (groupFragment == null) {
                groupFragment = new GroupFragment();
                fragmentTransaction.add(R.id.main_fl, groupFragment);
            } else {
                fragmentTransaction.show(groupFragment);
            }
            commit();
        } else {
            mainTvStudy.setSelected(true);
        }
    }


    /**
     * Same tourist-mode rule as showGrounpPage: without a login the transaction is not committed
     * and only the study label is selected.
     */
    public void showMyPage() {
        if (!UserQueryUtil.ifTouristModel(this)) {
            mainTvMy.setSelected(true);
            if (myFragment == null) {
                myFragment = new MyFragment();
                fragmentTransaction.add(R.id.main_fl, myFragment);
            } else {
                fragmentTransaction.show(myFragment);
            }
            commit();
        } else {
            mainTvStudy.setSelected(true);
        }
    }


    /**
     * isDestroyed exists only from API 17, so older versions commit without the check.
     * commitAllowingStateLoss avoids the exception a plain commit throws after
     * onSaveInstanceState, though the change may then not be restored.
     */
    private void commit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exitFlag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            exitFlag = true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return exitFlag;
    }


    /**
     * Hides the badge that checkFeedBack may show; isTipVisible reports whether it is currently
     * showing.
     */
    public void hideFeedbackTip() {
        mainTvMyTip.setVisibility(View.GONE);
    }

    public boolean isTipVisible() {
        return mainTvMyTip.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.moveObservable.update(6);
    }
}
