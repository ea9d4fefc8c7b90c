/*
 * Keeps the latest payment result in one shared instance.
 */
package com.dravinix.up.wxapi;

/**
 * 最近一次微信支付的结果。errCode: 0 没有待处理的结果，1 微信返回支付完成（还需向服务器查询订单），
 * -1 支付失败，-2 用户取消。paymentId 是服务器给这次支付的 id。
 */
public class WXPayBean {

    private static WXPayBean wxPayBean;

    /**
     * A new instance starts with errCode 0 and paymentId null.
     */
    private int errCode;
    private String paymentId;

    public static WXPayBean getInstance() {
        // The instance is created on first use. The second null check inside the lock stops two
        // threads that both saw null from each making an instance.
        if (wxPayBean == null) {
            synchronized (WXPayBean.class) {
                if (wxPayBean == null) {
                    wxPayBean = new WXPayBean();
                }
            }
        }
        return wxPayBean;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
