/*
 * Turns RxJava observer callbacks for HTTP responses into two hooks, onHandleSuccess and
 * onHandleFail, which subclasses implement. onNext parses each item as JSON and routes it by its
 * integer "status" field. A 403 goes to onHandleError, which may refresh the token, show a ban
 * toast or dialog, or report a failure. onError turns a Throwable into a toast and a failure
 * message, on a subscription made on the main thread. The context given to the constructor is
 * shared by every callback for toasts, hiding progress and showing the ban dialog.
 */
package com.dravinix.up.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.HttpUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.OtherDeviceLoginDialog;
import com.dravinix.up.login.LoginUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The observer accepts Object rather than T, so every emitted item is turned into text with
 * toString() before it is parsed.
 */
public abstract class BaseObserver<T> implements Observer<Object> {

    private static final String TAG = "BaseObserver";

    /**
     * Compared for an exact match with the "errors" text of a 403 body, and only a match leads to
     * HttpUtil.INSTANCE.doWork.
     */
    public static final String INVALID_TOKEN = "invalid access-token";

    /**
     * Held for the observer's lifetime and used for the instanceof checks that pick toast text and
     * hide progress, and as the host of the ban dialog.
     */
    private Context mContext;

    public BaseObserver(Context context) {
        mContext = context;
    }

    /**
     * http请求成功返回
     *
     * @param json
     */
    protected abstract void onHandleSuccess(String json) throws JSONException;

    /**
     * http请求失败返回
     *
     * @param json
     */
    protected abstract void onHandleFail(String json) throws JSONException;

    /**
     * The Disposable is not stored, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object response) {
        // Relies on toString() giving the JSON body. A body that is not JSON or lacks an integer
        // "status" goes to the catch and is passed whole to onHandleFail.
        String resString = response.toString();
        try {
            JSONObject result = new JSONObject(resString);
            int status = result.getInt("status");

            // Example: {"status":429} goes to onHandleFail as result.toString(), while a 200
            // passes the raw resString unchanged. The two strings can differ in key order or
            // spacing.
            switch (status) {
                case HttpConstant.STATE_OK:
                    onHandleSuccess(resString);
                    break;
                case HttpConstant.BAD_REQUEST:
                    onHandleFail(resString);
                    break;
                case HttpConstant.TOO_MANY_REQUEST:
                    onHandleFail(result.toString());
                    break;
                // A 403 is not treated as a plain failure here; onHandleError decides what happens
                // next.
                case HttpConstant.INVALID_ACCESS_TOKEN:
                    onHandleError(result);
                    break;
                default:
                    onHandleFail(result.toString());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                onHandleFail(resString);
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.e(TAG, "onNext: " + e1.getMessage());
            }
        }
        // Runs after either the switch or the catch has finished, so the popup is closed on
        // success and on failure alike.
        LoginUtil.closePopup();

    }

    @Override
    public void onError(final Throwable e) {
        // Emits one item on a subscription made on the main thread, so the toasts, hideProgress
        // and onHandleFail below run on the UI thread whichever thread delivered the error.
        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        String msg = e.getMessage();
                        // Matches the DNS lookup failure text, and the context type then picks
                        // between a playlist-specific message and the generic no-network tip.
                        if (!TextUtils.isEmpty(msg) && msg.contains("No address associated with hostname")) {
                            if (mContext instanceof AudioPlayerActivity) {
                                ToastUtil.show(R.string.playlist_cannot_be_updated_without_current_network);		
                            } else {
                                ToastUtil.show(R.string.tip_no_network);
                            }

                        } else {
                            ToastUtil.show(e.getMessage());
                        }
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).hideProgress();
                        }
                        LoginUtil.closePopup();

                        try {
                            // Picks the failure text: the literal unknown-error string when there
                            // is no message, a localized connection-failure string when the
                            // message contains "timed out", and otherwise the raw message. So a
                            // timeout toasts its raw message but hands the localized text to
                            // onHandleFail.
                            if (TextUtils.isEmpty(msg)) {
                                onHandleFail("未知错误");
                            } else if (msg.contains("timed out")) {
                                onHandleFail(RescousUtil.getRescousString(R.string.network_connection_failure));
                            } else {
                                onHandleFail(e.getMessage());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Log.e(TAG, "onError: " + e1.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onComplete() {

    }

    /**
     * Protected, so subclasses can override it. onNext calls it only for a 403, but its default
     * branch forwards any other status to onHandleFail as the whole serialized object.
     */
    protected void onHandleError(JSONObject result) {
        LoginUtil.closePopup();
        try {
            int status = result.getInt("status");
            switch (status) {
                case HttpConstant.INVALID_ACCESS_TOKEN:
                    // An exact token-message match triggers doWork. Otherwise the numeric "code"
                    // field tells a posting ban from a user ban.
                    if (result.optString("errors").equals(INVALID_TOKEN)) {
                        HttpUtil.INSTANCE.doWork(mContext);
                    } else if (result.optInt("code") == HttpConstant.BAN_TO_POST) {
                        String errorString = result.optString("errors");
                        // A posting ban that carries no "errors" text falls back to the built-in
                        // tip string.
                        if (TextUtils.isEmpty(errorString)) {
                            ToastUtil.show(R.string.tip_comment_ban_to_post);
                        } else {
                            ToastUtil.show(errorString);
                        }
                    } else if (result.optInt("code") == HttpConstant.BAN_USER) {
                        // The dialog is built and shown on the main thread, and its message comes
                        // from the context's resources.
                        Observable.just(1).subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        OtherDeviceLoginDialog dialog = OtherDeviceLoginDialog
                                                .getInstance(mContext,
                                                        mContext.getResources().getString(R.string.tip_ban_user));
                                        // The window type has to be set before show() for it to
                                        // apply to the window that is displayed.
                                        dialog.getWindow().setType(2005);
                                        dialog.show();
                                    }
                                });
                    } else {
                        // When "errors" is absent, the whole result is passed to onHandleFail.
                        onHandleFail(result.optString("errors", result.toString()));
                    }
                    break;
                default:
                    this.onHandleFail(result.toString());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
    }
}
