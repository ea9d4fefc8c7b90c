/*
 * Static helpers shared by the login screens for popups, banners and dialogs, input checks, server
 * error text, hashing and the third-party login request body. One static PopupWindow field holds
 * whichever popup was shown last, and closePopup dismisses that one; each new show call overwrites
 * the reference. moveLayout records the hidden-screen height in heightDifference on every layout
 * pass, and hideKeyboard reads that value to decide whether the keyboard is up.
 */
package com.dravinix.up.login;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CityQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.views.PromptDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    /**
     * Shared by the area and loading popups; it refers to whichever was created last, and
     * closePopup and LoginActivity dismiss through it.
     */
    public static PopupWindow PopupWindow;


    private static TextView mTvArea;
    public static boolean isOver=true;
    /**
     * Pixels of the root view lying below the visible display frame, as last measured by
     * moveLayout; stays 0 until moveLayout's listener has run.
     */
    public static  int heightDifference=0;
    /**
     * Threshold in pixels: a heightDifference above it is treated as the soft keyboard being open,
     * anything at or below it as bars only.
     */
    public static int PHONE_BOTTPN=200;

    /**
     * Last heightDifference seen while the keyboard was closed, added back into the scroll target
     * once it opens.
     */
    public static int botton=0;
    private static Thread mThread;
    private static int start;

    public static JSONObject mRegisterRequestBody;
    /**
     * 展示地区选择弹窗
     * @param context
     * @param layoutId  参考view,用于popup进场动画（从参考view下面进场）
     * @param textView textVIew字段改变
     */
    public static void showPopupWindows(Context context, int layoutId, TextView textView ){

        // Closes the keyboard first so it does not cover the popup; this only acts if moveLayout
        // has measured an open keyboard.
        hideKeyboard(context);
        mTvArea=textView;
        // The popup is full width, wraps its height and is focusable; the TextView stored above is
        // handed to SelectAreaAdapter together with the popup.
        final View popupWindow=LayoutInflater.from(context).inflate(R.layout.popup_select_area,null,true);
        RelativeLayout layout=(RelativeLayout)popupWindow.findViewById(R.id.popup_select_rl_area);
        PopupWindow=new SelectAreaPopup(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        PopupWindow.setOutsideTouchable(true);
        PopupWindow.setContentView(popupWindow);
        PopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean isAll=false;
                float y=motionEvent.getY();
                    // A touch at or above the top of the inner area layout, on the part of the
                    // root above it, closes the popup and is consumed; lower touches pass on.
                    // Example: root measured 1200, area 800, a touch at y=300 is at most 400 and
                    // closes it.
                    if (y<=(popupWindow.getMeasuredHeight()-layout.getMeasuredHeight())){
                        closePopup();
                        isAll=true;
                    }
                return isAll;
            }
        });

        PopupWindow.setAnimationStyle(R.style.anim_select_area_popupwindow);
        RecyclerView mRecyclerView=(RecyclerView)popupWindow.findViewById(R.id.popup_select_rlv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built from CityQueryUtil.areaList, the target TextView and this popup.
        mRecyclerView.setAdapter(new SelectAreaAdapter(R.layout.view_select_country_item, CityQueryUtil.areaList,mTvArea, PopupWindow));
        // A freshly inflated view from layoutId serves only as the anchor for showAtLocation,
        // which places the popup at the bottom with no offset.
        View view=LayoutInflater.from(context).inflate(layoutId,null);
        PopupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }


    public static void hideKeyboard(Context context){
        // Before any moveLayout pass heightDifference is 0, so nothing is hidden.
        if (heightDifference>PHONE_BOTTPN){
            KeyboardUtil.hideKeyboard(context);
        }

    }


    /**
     * 展示加载框
     *  @param context
     *
     */
    public  static void showLodingPopupWindows(Context context, int view){

        final View popupWindow=LayoutInflater.from(context).inflate(R.layout.popup_loading,null,true);
        // Full screen and focusable, so it covers the screen beneath while shown; it overwrites
        // the shared reference, and closePopup dismisses this one afterwards.
        PopupWindow=new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        PopupWindow.setContentView(popupWindow);
        PopupWindow.setAnimationStyle(R.style.anim_loading_popupwindow);
        View views=LayoutInflater.from(context).inflate(view,null);
        PopupWindow.showAtLocation(views, Gravity.BOTTOM,0,0);
    }


    public static void showErrorMassage(Context context, FrameLayout errorTv){
        // This and showSuccessMassage differ only in background colour; both make the frame
        // visible and play the error_show animator on it.
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setBackgroundColor(RescousUtil.getRescousColor(R.color.login_text_error));
        Animator animator= AnimatorInflater.loadAnimator(context,R.animator.error_show);
        animator.setTarget(errorTv);
        animator.start();
    }

    public static void showSuccessMassage(Context context, FrameLayout errorTv){
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setBackgroundColor(RescousUtil.getRescousColor(R.color.green));
        Animator animator= AnimatorInflater.loadAnimator(context,R.animator.error_show);
        animator.setTarget(errorTv);
        animator.start();
    }

    public static void showDialogAnimation(Context context,Object view){
        // view is typed Object because Animator.setTarget takes any object.
        Animator animator=AnimatorInflater.loadAnimator(context,R.animator.dialog_show);
        animator.setTarget(view);
        animator.start();
    }

    /**
     * 弹出"已注册"弹窗
     * @param context
     */
    public static void showRegisteredDialog(Context context){
        PromptDialog promptDialog=new PromptDialog(context,0);
        // The positive button opens PasswordLoginActivity and then dismisses the dialog.
        promptDialog.getPromptTvPositive().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                          context.startActivity(new Intent(context, PasswordLoginActivity.class));
                          promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    public static void setInputType(EditText et_phoen, Button mIvImgCode, boolean t) {
        // t true shows the text plainly with the black eye icon; false masks it with the gray
        // icon.
        if (t) {
            mIvImgCode.setBackgroundResource(R.drawable.ic_eye_black);
            et_phoen.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIvImgCode.setBackgroundResource(R.drawable.ic_eye_gray);
            et_phoen.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Editable etext = et_phoen.getText();
        // The caret is placed after the last character once the transformation method has changed.
        Selection.setSelection(etext, etext.toString().length());
    }



    public static void closePopup(){
        // Does nothing when no popup was created or the current one is already hidden, so callers
        // can call it more than once.
        if (PopupWindow != null && PopupWindow.isShowing()) {
            PopupWindow.dismiss();
        }
    }

    public static String checkError(String errorMsg) throws JSONException {
        JSONObject jsonObject;
        // The network-failure message is returned unchanged; any other string must parse as a JSON
        // object with an int "code", or JSONException propagates to the caller.
        if (!errorMsg.equals(RescousUtil.getRescousString(R.string.network_connection_failure))){
            jsonObject=new JSONObject(errorMsg);
            switch (jsonObject.getInt("code")){
                case 4000:
                    // For 4000 the "errors" text is searched for "phone", then "password", then
                    // "39", and the first match wins, so errors mentioning both phone and password
                    // yield phone_login_error; with no match the raw errors text is returned.
                    if (jsonObject.get("errors").toString().contains("phone")){
                        errorMsg=RescousUtil.getRescousString(R.string.phone_login_error);
                    }else if (jsonObject.get("errors").toString().contains("password")){
                        errorMsg= RescousUtil.getRescousString(R.string.password_text_error);
                    }else if (jsonObject.get("errors").toString().contains("39")){
                        errorMsg=RescousUtil.getRescousString(R.string.account_registered);
                    }else {
                        errorMsg=jsonObject.get("errors").toString();
                    }
                    break;
                case 40040:
                    errorMsg=RescousUtil.getRescousString(R.string.password_same);
                    break;
                default:
                    // Codes other than 4000 and 40040 return the raw "errors" text.
                    errorMsg=jsonObject.get("errors").toString();
            }
        }
        return errorMsg;
    }

    public static void moveLayout(ViewGroup viewGroup,Activity activity, ScrollView scrollView){
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible frame shrinks when the soft keyboard opens, so screen height minus
                // frame bottom approximates its height.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight =  activity.getWindow().getDecorView().getRootView().getHeight();
                heightDifference = screenHeight - r.bottom;
                if (heightDifference>PHONE_BOTTPN){
                    // Example: root 1920, frame bottom 1000 gives difference 920; with viewGroup
                    // height 1500, botton 0 and frame top 60 the view scrolls to 1500-920+0+60 =
                    // 640.
                    scrollView.scrollTo(0,viewGroup.getMeasuredHeight()-heightDifference+botton+r.top);
                }else {
                    // With the keyboard closed, the remaining gap is stored in botton and the view
                    // scrolls back to the top.
                    botton=heightDifference;
                    scrollView.scrollTo(0,0);

                }

                Log.i("", "onGlobalLayout: "+(viewGroup.getMeasuredHeight()-heightDifference));
            }
        });
    }

    public static boolean getNetWorkState(){
        //判断网络是否存在
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // True only when an active network exists and reports itself available; actual
        // reachability of any server is not tested.
        if (networkInfo != null && networkInfo.isAvailable()){
            return true;
        }else{
            return false;
        }
    }


    public static boolean judgmentFormat(String phone) {
        String regex = "[1][35678]\\d{9}";//规则：1开头，第二位为3、5、6、7、8，共11位
        // matches requires the whole string to fit, so spaces or a leading country code fail.
        boolean flag = phone.matches(regex);//得到结果
        return flag;
    }

    public static boolean judgmentPasswordFormat(String psw) {
        // Accepts 6 to 16 characters inclusive; which characters they are is not checked.
        return psw.length() > 5 && psw.length() < 17;//得到结果
    }

    /**
     * Returns the SHA-256 digest as 64 lowercase hex characters, hashing the
     * platform-default-charset bytes of strSrc; null comes back only if SHA-256 is unavailable.
     */
    public static String StringToHex(String strSrc) {
        String strDes = null;
        byte[] bt = strSrc.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bt);
            strDes = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return strDes;
    }

    public static String bytes2Hex(byte[] bts) {

        String des = "";
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255 and single digits get a leading
            // zero: byte -1 becomes ff, byte 10 becomes 0a; an empty array yields an empty string.
            String tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }


    /**
     * 传递三方信息
     *
     * @param map
     * @return
     */
    public static RequestBody getThirdPartyInfo(Map<String, String> map, String platformName) {
        // Takes the current UTC time and adds 8 hours; normalize carries any overflow into the
        // date, so 20:30 UTC becomes 04:30 on the next day.
        Time mTime = new Time("UTC");
        mTime.setToNow();
        mTime.hour += 8;
        mTime.normalize(false);
        // Time.month 从 0 开始
        String time = mTime.year + "-" + (mTime.month + 1) + "-" + mTime.monthDay + " " + mTime.hour + ":" + mTime.minute + ":" + mTime.second;
        JsonObject jsonObject = new JsonObject();
        // Keys are read from the Umeng profile map; a missing key gives null, which Gson's
        // addProperty stores as JSON null. expirationDate carries the time computed above, not a
        // value from the map.
        jsonObject.addProperty("accessToken", map.get("accessToken"));
        jsonObject.addProperty("expirationDate", time);
        jsonObject.addProperty("iconURL", map.get("iconurl"));
        jsonObject.addProperty("platformName", platformName);
        jsonObject.addProperty("userName", map.get("screen_name"));
        jsonObject.addProperty("usid", map.get("uid"));
        // The JSON text is sent as an application/json request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return requestBody;
    }
}
