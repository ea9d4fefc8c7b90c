/*
 * Runs a bottom-sheet purchase popup for one course. It shows the price and lets the user pick one
 * of two payment rows. On confirm it either claims a free course or asks the server for a signed
 * order and passes it to the matching payment SDK. A PayTask result comes back from a worker
 * thread through mHandler, and a successful result starts polling the payment-view endpoint every
 * 2 s; queryWXOrder polls the same way for a payment id it is given. Both polls share the
 * payStatus and tryTimes fields: onNext stores the server's status, and repeatWhen reads it to
 * either repeat the request or end the stream with an error whose message is the final status.
 */
package com.dravinix.up.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.BaseFormBottomPopupWindow;
import com.dravinix.up.wxapi.WXPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The superclass supplies mRootView, initPopupAnimation and dismissAnimation; everything here
 * finds its views in mRootView.
 */
public class PurchasePopupWindow extends BaseFormBottomPopupWindow {
    private static final String TAG = "PurchasePopupWindow";
    /**
     * Message "what" code that marks a PayTask result posted from the worker thread; mHandler
     * ignores any other code.
     */
    public static final int SDK_PAY_FLAG = 1;
    private RelativeLayout rlWeiXin, rlALi;
    private TextView tvName, tvPrice, tvWeiXin, tvALi, tvConfirm;
    private LinearLayout llMain;
    private RelativeLayout rlBackground, rlProgress;
    /**
     * Shown as "￥" + price, and the confirm button treats only the exact text "￥0" as free: price
     * "0" gives "￥0" and takes the free route, while "0.00" gives "￥0.00" and takes the paid
     * route.
     */
    private String mPrice; // 课程价格
    /**
     * Sent as "scid" in the free-course request and as "goods_code" in both paid order requests.
     */
    private String mScid;
    /**
     * Must be an Activity for the PayTask route, which casts it; it is also checked against the
     * two course activity types to report success.
     */
    private Context mContext;

    /**
     * Starts at PAY_NOT so the first repeat check just waits; it is changed only in the polling
     * onNext callbacks, from the server's data.status.
     */
    private int payStatus = 3;// 支付状态
    public static final int PAY_WAITING = 0; // 等待中
    public static final int PAY_SUCCESS = 1; // 支付成功
    public static final int PAY_FAIL = 2; // 支付失败
    public static final int PAY_NOT = 3; // 没有请求过呢
    /**
     * With a 2000 ms delay per repeat, a status that stays PAY_WAITING gets the first request plus
     * 10 repeats, about 20 s of waiting, before the chain ends with the PAY_WAITING error.
     */
    public static final int MAX_TRY_TIMES = 10; // 最大尝试请求次数
    /**
     * Counts repeats made while the status is PAY_WAITING; both polling chains read and increment
     * this same field.
     */
    private int tryTimes = 0; // 请求次数

    // 商品类别
    public final static int COURSE = 2;

    // 终端系统
    public final static int ANDROID = 1;

    /**
     * initView must run before initPopupAnimation and initClick, because both use views that
     * initView looks up, such as llMain.
     */
    public PurchasePopupWindow(Context context, int layoutId, String price, String scid) {
        super(context, layoutId);
        mPrice = price;
        mContext = context;
        mScid = scid;
        initView();
        initPopupAnimation(llMain);
        initClick();
    }

    /**
     * Finds each view under mRootView and preselects the tvWeiXin option, so confirm has a payment
     * choice before the user taps a row.
     */
    private void initView() {
        tvName = mRootView.findViewById(R.id.popup_purchase_tv_name);
        tvPrice = mRootView.findViewById(R.id.popup_purchase_tv_price);
        tvWeiXin = mRootView.findViewById(R.id.popup_purchase_tv_weixin);
        tvALi = mRootView.findViewById(R.id.popup_purchase_tv_ali);
        tvConfirm = mRootView.findViewById(R.id.popup_purchase_tv_confirm);
        rlWeiXin = mRootView.findViewById(R.id.popup_purchase_rl_weixin);
        rlALi = mRootView.findViewById(R.id.popup_purchase_rl_ali);
        llMain = mRootView.findViewById(R.id.popup_purchase_ll_main);
        rlBackground = mRootView.findViewById(R.id.popup_purchase_rl_background);
        rlProgress = mRootView.findViewById(R.id.popup_purchase_rl_progress);
        tvWeiXin.setSelected(true);
        tvPrice.setText("￥" + mPrice);
    }

    private void initClick() {
        // The two rows act as a radio pair: each click selects its own label and clears the other.
        // Confirm reads these selected flags.
        rlWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvWeiXin.setSelected(true);
                tvALi.setSelected(false);
            }
        });

        rlALi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvWeiXin.setSelected(false);
                tvALi.setSelected(true);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides on the displayed price text, not on mPrice; for example, mPrice "0"
                // gives "￥0" and calls getFreeCourse.
                if (tvPrice.getText().toString().equals("￥0")) {
                    // 免费课
                    getFreeCourse();
                } else {
                    if (tvWeiXin.isSelected()) {
                        // 获取微信订单信息
                        getWeiXinOrderInfo();
                    } else if (tvALi.isSelected()) {
                        // 获取支付宝订单信息
                        getAliOrderInfo();
                    } else {
                        // No request is sent in this branch, yet the progress overlay is still
                        // shown by the line after the if.
                        ToastUtil.show(R.string.no_select_payment);
                    }
                }
                // Shows the progress overlay after every branch; only hideProgressPopup hides it
                // again.
                rlProgress.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the dimmed background dismisses the popup with the exit animation.
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation(llMain);
            }
        });
        // 拦截点击，避免点到内容区域时关闭弹窗
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 免费课
     */
    private void getFreeCourse() {
        // Builds the body {"scid": mScid}; put only fails on a key or value JSONObject rejects,
        // and then the body is sent without that field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scid", mScid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Sends the user token with the JSON body; the request runs on an io thread and the
        // callbacks run on the main thread.
        RetrofitFactory.getRetrofitService().buyFreeCourse(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String responseContent) throws JSONException {
                        // Tells the hosting activity about the purchase; mContext of any other
                        // type gets only the toast.
                        if (mContext instanceof CourseActivity) {
                            ((CourseActivity) mContext).saveCourseData();
                        }
                        if (mContext instanceof CourseActivityV1) {
                            ((CourseActivityV1) mContext).onSuccess();
                        }
                        ToastUtil.show(R.string.popup_purchase_success);
                        hideProgressPopup();
                    }

                    @Override
                    protected void onHandleFail(String responseContent) throws JSONException {
                        // Reads "code" from the failure body. Only the two known codes show a
                        // message; any other code just closes the popup.
                        int errorCode = new JSONObject(responseContent).getInt("code");
                        hideProgressPopup();
                        if (errorCode == 4001) {
                            // 已购买
                            ToastUtil.show(R.string.popup_purchase_is_own);
                        } else if (errorCode == 40056) {
                            // 该价格不是免费商品
                            ToastUtil.show(R.string.popup_purchase_course_not_free);
                        }
                    }
                });
    }

    /**
     * 获取微信支付信息
     */
    private void getWeiXinOrderInfo() {
        // Both paid routes send the same body: os, type and goods_code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", ANDROID);
            jsonObject.put("type", COURSE);
            jsonObject.put("goods_code", mScid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().getWeiXinPaySign(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String responseContent) throws JSONException {
                        // Expects data.payment.id and data.send_data; a missing key makes
                        // getJSONObject or getString throw, and onHandleSuccess declares that
                        // JSONException.
                        JSONObject dataObj = new JSONObject(responseContent).getJSONObject("data");
                        JSONObject paymentObj = dataObj.getJSONObject("payment");
                        String paymentId = paymentObj.getString("id");
                        // Stores the payment id on the shared WXPayBean instance; queryWXOrder
                        // takes a payment id of this kind to poll the order.
                        WXPayBean wxPayBean = WXPayBean.getInstance();
                        wxPayBean.setPaymentId(paymentId);

                        JSONObject sendData = dataObj.getJSONObject("send_data");
                        // Each PayReq field is copied from the send_data key of the same meaning,
                        // for example "package" goes to packageValue.
                        PayReq request = new PayReq();
                        request.appId = sendData.getString("appid");
                        request.partnerId = sendData.getString("partnerid");
                        request.prepayId = sendData.getString("prepayid");
                        request.packageValue = sendData.getString("package");
                        request.nonceStr = sendData.getString("noncestr");
                        request.timeStamp = sendData.getString("timestamp");
                        request.sign = sendData.getString("sign");
                        IWXAPI iwxapi = App.getWXAPI();
                        // Passes the request to the app-wide IWXAPI. No result comes back to this
                        // class on this path, so the progress overlay stays until
                        // hideProgressPopup is called.
                        iwxapi.sendReq(request);
                    }

                    @Override
                    protected void onHandleFail(String responseContent) throws JSONException {
                    }
                });
    }

    /**
     * 获取支付宝订单信息，在服务器拿的
     */
    public void getAliOrderInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", ANDROID);
            jsonObject.put("type", COURSE);
            jsonObject.put("goods_code", mScid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitFactory.getRetrofitService().getAliPaySign(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String responseContent) throws JSONException {
                        // The "data" field is one order string, passed unchanged to aliPay.
                        String info = new JSONObject(responseContent).getString("data");
                        aliPay(info);
                    }

                    @Override
                    protected void onHandleFail(String responseContent) throws JSONException {
                        Log.i(TAG, "onHandleFail: " + responseContent);
                    }
                });
    }

    /**
     * 支付宝支付业务
     */
    public void aliPay(final String info) {
        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread and its
        // result map is posted to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(info, true);

                // Wraps the result map in a Message so that parsing and UI work run on mHandler's
                // thread, not on this worker.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 解析支付宝支付结果信息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    parseAliPayResult(msg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Scans the result map for the resultStatus, result and memo keys; absent keys leave their
     * values null.
     */
    private void parseAliPayResult(Message msg) {
        String resultStatus = null;
        String resultInfo = null;
        String memo = null;
        @SuppressWarnings("unchecked")
        Map<String, String> mapResult = (Map<String, String>) msg.obj;
        if (mapResult != null) {
            for (String key : mapResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = mapResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    resultInfo = mapResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = mapResult.get(key);
                }
            }
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                parsePayResult(resultInfo);
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                hideProgressPopup();
                ToastUtil.show(R.string.pay_fail);
            }
        } else {
            hideProgressPopup();
            ToastUtil.show(R.string.pay_fail);
        }
    }

    /**
     * 解析支付结果，判断订单是否支付成功
     * 支付宝支付成功
     */
    private void parsePayResult(String resultInfo) {
        try {
            // resultInfo holds the JSON object alipay_trade_app_pay_response. If its msg is not
            // "Success" and its code is not "10000", or parsing throws, no query starts and the
            // overlay stays.
            JSONObject alipayJson = new JSONObject(resultInfo);
            JSONObject reponse = alipayJson.getJSONObject("alipay_trade_app_pay_response");
            String msg = reponse.getString("msg");
            if (msg.equals("Success") || reponse.getString("code").equals("10000")) {
                // out_trade_no
                String id = reponse.getString("out_trade_no");
                // 请求订单查询接口
                RetrofitFactory.getRetrofitService().getPaymentView(UserQueryUtil.getUserToken(), id, null)
                        .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                                return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Object o) throws Exception {
                                        Observable<?> observable = null;
                                        // Final states end the polling; the Throwable message is
                                        // String.valueOf of the state, so "2" here and "1" for
                                        // success.
                                        if (payStatus == PAY_FAIL) {
                                            // 请求成功，支付失败
                                            Log.i(TAG, "apply: 失败");
                                            observable = Observable
                                                    .error(new Throwable(String.valueOf(PAY_FAIL)));
                                        } else if (payStatus == PAY_SUCCESS) {
                                            // 请求成功，支付成功
                                            Log.i(TAG, "apply: 成功");
                                            observable = Observable
                                                    .error(new Throwable(String.valueOf(PAY_SUCCESS)));
                                        } else if (payStatus == PAY_WAITING) {
                                            // 等待支付
                                            Log.i(TAG, "apply: 等待中");
                                            // For example, if tryTimes is 9 and the status is
                                            // still waiting, tryTimes becomes 10 and there is one
                                            // more poll after 2 s. On the next waiting result 10 <
                                            // 10 fails, so the chain errors with "0".
                                            if (tryTimes < MAX_TRY_TIMES) {
                                                tryTimes++;
                                                observable = Observable.just(1)
                                                        .delay(2000, TimeUnit.MILLISECONDS);
                                            } else {
                                                observable = Observable
                                                            .error(new Throwable(String.valueOf(PAY_WAITING)));
                                            }
                                        } else {
                                            // 还没有请求过，延迟请求
                                            Log.i(TAG, "apply: 没有请求过呢还");
                                            // PAY_NOT, or any status outside 0 to 2, repeats after
                                            // 2 s with no limit, and tryTimes is not counted.
                                            observable = Observable.just(1)
                                                    .delay(2000, TimeUnit.MILLISECONDS);
                                        }
                                        return observable;
                                    } // apply
                                }); // flatMap
                            } // apply
                        }) // repeatWhen
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JsonObject>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(JsonObject jsonObject) {
                                try {
                                    JSONObject responseObj = new JSONObject(jsonObject.toString());
                                    Log.i(TAG, "onNext: " + jsonObject.toString());
                                    // Only an envelope status of 200 updates payStatus; other
                                    // responses leave the previous value for the next repeat
                                    // decision.
                                    int status = responseObj.getInt("status");
                                    if (status == 200) {
                                        // 获取成功
                                        JSONObject data = responseObj.getJSONObject("data");
                                        payStatus = data.getInt("status");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Receives both the status errors raised above and real request
                                // errors; the message is compared against "1", "2" and "0".
                                Log.i(TAG, "onError: " + e.getMessage());
                                hideProgressPopup();
                                // A message matching none of the three statuses only hides the
                                // overlay and dismisses the popup, with no toast.
                                String errorInfo = e.getMessage();
                                // On success it tells the hosting course activity, like the
                                // free-course path, then shows pay_success.
                                if (errorInfo.equals(String.valueOf(PAY_SUCCESS))) {
                                    if (mContext instanceof CourseActivity) {
                                        ((CourseActivity) mContext).saveCourseData();
                                    }
                                    if (mContext instanceof CourseActivityV1) {
                                        ((CourseActivityV1) mContext).onSuccess();
                                    }
                                    ToastUtil.show(R.string.pay_success);
                                } else if (errorInfo.equals(String.valueOf(PAY_FAIL))) {
                                    ToastUtil.show(R.string.pay_fail);
                                } else if (errorInfo.equals(String.valueOf(PAY_WAITING))) {
                                    ToastUtil.show(R.string.pay_waiting);
                                }
                            }

                            @Override
                            public void onComplete() {
                                Log.i(TAG, "onComplete: ");
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求订单查询接口，查询订单支付状态
     */
    public void queryWXOrder(String paymentId) {
        // Polls getWeiXinPayQuery for the given payment id with the same repeat rules as
        // parsePayResult, sharing payStatus and tryTimes with it.
        RetrofitFactory.getRetrofitService().getWeiXinPayQuery(UserQueryUtil.getUserToken(), paymentId)
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                Observable<?> observable = null;
                                // The final states raise an error whose message is the status
                                // number, which onError matches below.
                                if (payStatus == PAY_FAIL) {
                                    // 请求成功，支付失败
                                    Log.i(TAG, "apply: 失败");
                                    observable = Observable
                                            .error(new Throwable(String.valueOf(PAY_FAIL)));
                                } else if (payStatus == PAY_SUCCESS) {
                                    // 请求成功，支付成功
                                    Log.i(TAG, "apply: 成功");
                                    observable = Observable
                                            .error(new Throwable(String.valueOf(PAY_SUCCESS)));
                                } else if (payStatus == PAY_WAITING) {
                                    // 等待支付
                                    Log.i(TAG, "apply: 等待中");
                                    // This limit uses the same shared counter as the other polling
                                    // chain.
                                    if (tryTimes < MAX_TRY_TIMES) {
                                        tryTimes++;
                                        observable = Observable.just(1)
                                                .delay(2000, TimeUnit.MILLISECONDS);
                                    } else {
                                        observable = Observable
                                                .error(new Throwable(String.valueOf(PAY_WAITING)));
                                    }
                                } else {
                                    // 还没有请求过，延迟请求
                                    Log.i(TAG, "apply: 没有请求过呢还");
                                    // An unknown or unset status keeps repeating every 2 s with no
                                    // limit.
                                    observable = Observable.just(1)
                                            .delay(2000, TimeUnit.MILLISECONDS);
                                }
                                return observable;
                            } // apply
                        }); // flatMap
                    } // apply
                }) // repeatWhen
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject responseObj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "onNext: " + jsonObject.toString());
                            int status = responseObj.getInt("status");
                            // Only a 200 envelope updates payStatus; other responses leave it
                            // unchanged.
                            if (status == 200) {
                                // 获取成功
                                JSONObject data = responseObj.getJSONObject("data");
                                payStatus = data.getInt("status");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is matched against "1", "2" and "0"; any other error only
                        // hides the overlay and dismisses the popup.
                        Log.i(TAG, "onError: " + e.getMessage());
                        hideProgressPopup();
                        String errorInfo = e.getMessage();
                        if (errorInfo.equals(String.valueOf(PAY_SUCCESS))) {
                            if (mContext instanceof CourseActivity) {
                                ((CourseActivity) mContext).saveCourseData();
                            }
                            if (mContext instanceof CourseActivityV1) {
                                ((CourseActivityV1) mContext).onSuccess();
                            }
                            ToastUtil.show(R.string.pay_success);
                        } else if (errorInfo.equals(String.valueOf(PAY_FAIL))) {
                            ToastUtil.show(R.string.pay_fail);
                        } else if (errorInfo.equals(String.valueOf(PAY_WAITING))) {
                            ToastUtil.show(R.string.pay_waiting);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * 隐藏加载
     */
    public void hideProgressPopup() {
        // Called on each final outcome here: it hides the progress overlay and plays the dismiss
        // animation on llMain.
        rlProgress.setVisibility(View.GONE);
        dismissAnimation(llMain);
    }
}
