// Stand-in for com.umeng.socialize.UMShareConfig (Umeng social SDK): options of the sign-in service.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /** Whether getPlatformInfo authorises first; here authorising is always local, so it only records the choice. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
