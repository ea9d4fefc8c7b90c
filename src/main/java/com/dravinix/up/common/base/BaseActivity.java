/*
 * Shared base for the app's screens. On create it fixes portrait orientation and the keyboard
 * mode. On every start it shows or removes the floating player depending on which activity is on
 * top. Each touch gesture is checked for a vertical swipe, which is reported to
 * App.moveObservable. Helpers offer an RxJava transformer that moves work to a background thread,
 * a reusable loading dialog, an empty-state view and a way to open AudioPlayerActivity at a
 * playlist position.
 */
package com.dravinix.up.common.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.float_view.FloatViewUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.views.ProgressDialog;
import com.dravinix.up.find.CourseActivity;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 所有Activity的基础父类Activity
 */

public class BaseActivity extends RxAppCompatActivity {
    private static final String TAG = "BaseActivity";
    public View emptyView;
    public TextView emptyTvText;
    /**
     * 加载进度条
     */
    public ProgressDialog progressDialog;
    /**
     * Boxed value set on each ACTION_DOWN and read on the matching ACTION_UP to measure vertical
     * travel.
     */
    private Float startY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没做旋转适配 则设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //默认隐藏软键盘，键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //    线程切换方法
    protected <T> ObservableTransformer<T, T> compose(final LifecycleTransformer<T> lifecycle) {
        // Work subscribes on the io scheduler and results arrive on the main thread. The lifecycle
        // transformer is applied last, so delivery stops when the screen's lifecycle ends; the
        // doOnSubscribe consumer does nothing.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(final Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .compose(lifecycle);
            }
        };
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This is re-checked on every start: the floating view is removed while
        // AudioPlayerActivity is the top activity and shown for any other.
        if (App.getApp().getTopActivity() instanceof AudioPlayerActivity) {
            FloatViewUtil.removeFloat();
        } else {
            FloatViewUtil.showFloat();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For example, a press at y=500 released at 540 travels 40, which is more than 30, so
        // update(1) is sent for a downward swipe. A release at 460 travels -40 and sends
        // update(2). Travel of 30 or less either way sends nothing. The event is always passed on
        // to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (ev.getY() - startY > 30) {
                // 向下滑
                App.moveObservable.update(1);
            }
            if (ev.getY() - startY < -30) {
                // 向上滑
                App.moveObservable.update(2);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 跳转到音频播放界面
     */
    public void intentToAudioPlayer(int position) {
        // The position goes inside a Bundle stored under the extra "bundle". from_course_activity
        // is added only when this screen is a CourseActivity or a subclass of it.
        Intent intent = new Intent(this, AudioPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (this instanceof CourseActivity) {
            bundle.putBoolean("from_course_activity", true);
        }
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // Plays the enter animation for the player screen, with no exit animation for this one.
        overridePendingTransition(R.anim.review_fragment_in, 0);
    }

    /**
     * 显示加载动画
     */
    public void showProgress() {
        // The dialog is created once and reused; show is skipped while it is already visible, so
        // repeated calls don't open it twice.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载动画
     */
    public void hideProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 初始化空数据提示视图
     */
    public void initEmptyView() {
        // Inflated with no parent; the text view's params are cast to RelativeLayout.LayoutParams,
        // so that view must sit in a RelativeLayout in this layout. It is sized to the full screen
        // width and 120dp high.
        emptyView = LayoutInflater.from(this).inflate(R.layout.recycler_item_empty_text, null, false);
        emptyTvText = (TextView) emptyView.findViewById(R.id.item_empty_tv_text);
        emptyTvText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyTvText.getLayoutParams();
        layoutParams.width = UIUtil.getScreenWidth();
        layoutParams.height = UIUtil.dp2px(120.0F);
        emptyTvText.setLayoutParams(layoutParams);
    }


}
