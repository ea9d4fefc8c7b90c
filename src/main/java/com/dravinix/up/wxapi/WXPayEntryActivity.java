package com.dravinix.up.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravinix.up.App;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的回调页面。微信把支付结果交给这里，结果存入 WXPayBean 后立即关闭；
 * 回到课程页面时（CourseActivity.onResume）再按结果提示或向服务器查询订单。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened without a WeChat answer, there is nothing to show.
        if (!App.getWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        App.getWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // WeChat answers 0 for a finished payment. WXPayBean keeps 0 for "nothing pending", so
            // a finished payment is stored as 1, which makes the course page ask the server
            // whether the order is really paid. -1 (failed) and -2 (cancelled) are kept as they are.
            WXPayBean.getInstance().setErrCode(baseResp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : baseResp.errCode);
        }
        finish();
    }
}
