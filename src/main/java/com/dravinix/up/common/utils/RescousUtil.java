/*
 * Reads strings, drawables and colours from the application's resources, and turns fields of the
 * stored user from GreenDaoUtil.getUser() into display text. Empty or "null" values map to "" or a
 * placeholder string. The gender and education helpers translate numeric codes into labels, and
 * codes outside the handled cases give "".
 */
package com.dravinix.up.common.utils;

import android.graphics.drawable.Drawable;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;

public class RescousUtil {
    public static String getRescousString(int resid) {
        return App.getApp().getResources().getString(resid);
    }

    public static Drawable getRescousDrawable(int resid) {
        return App.getApp().getResources().getDrawable(resid);
    }

    public static int getRescousColor(int resid) {
        return App.getApp().getResources().getColor(resid);
    }

    public static String getUserGender() {
        String Gender = "";
        // Codes 0, 1 and 2 select the secret, man and woman labels; any other code gives "".
        switch (GreenDaoUtil.getUser().getGender()) {
            case 0:
                Gender = getRescousString(R.string.sex_modify_secret);
                break;
            case 1:
                Gender = getRescousString(R.string.sex_modify_man);
                break;
            case 2:
                Gender = getRescousString(R.string.sex_modify_woman);
                break;
        }
        return Gender;

    }

    public static String getSignature(String string) {
        if (string == null || string.equals("")) {
            return getRescousString(R.string.no_profile);
        }
        return string;
    }

    public static String getKeyNotToNull(Object value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public static String getUserPhone(String string) {
        String s = "";
        if (string != null) {
            // The argument serves only as a null check. The masked digits come from the stored
            // user's phone, which needs at least 11 characters; for example, "13812345678" gives
            // "138****5678".
            String phone = GreenDaoUtil.getUser().getPhone();

            s = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return s;
    }

    public static String getUserBrithday(int brithday) {
        String s = "";
        if (brithday == 0) {
            return "";
        }
        // Any non-zero value is written as its decimal digits, so 19900101 gives "19900101"; 0
        // means unset.
        s += brithday;

        return s;
    }

    public static String getNullString(String string) {
        if (string == null) {
            string = "";
        } else if (string.equals("null")) {
            string = "";
        }
        return string;
    }

    public static String getEducation() {
        String Education = "";
        // Code 0 means unset and gives "". Codes 1 to 10 each select one label resource in the
        // order listed, and any other code gives "".
        switch (GreenDaoUtil.getUser().getEducation()) {
            case 0:
                Education = "";
                break;
            case 1:
                Education = getRescousString(R.string.primary);
                break;
            case 2:
                Education = getRescousString(R.string.junior);
                break;
            case 3:
                Education = getRescousString(R.string.polytechnic);
                break;
            case 4:
                Education = getRescousString(R.string.senior);
                break;
            case 5:
                Education = getRescousString(R.string.technical);
                break;
            case 6:
                Education = getRescousString(R.string.junior_college);
                break;
            case 7:
                Education = getRescousString(R.string.bachelor);
                break;
            case 8:
                Education = getRescousString(R.string.maste);
                break;
            case 9:
                Education = getRescousString(R.string.Ph_D);
                break;
            case 10:
                Education = getRescousString(R.string.other);
                break;

        }
        return Education;
    }
}
