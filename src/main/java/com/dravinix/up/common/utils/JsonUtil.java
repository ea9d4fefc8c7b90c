/*
 * Prepares server strings for display: turns "null" or empty text into "", and pulls the "errors"
 * field from a JSON body, giving "" when that field is absent or the body is unparsable.
 */
package com.dravinix.up.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String parseNullObject(String parseResult) {
        // Input must be non-null, since equals runs before the empty check.
        if (parseResult.equals("null") || TextUtils.isEmpty(parseResult)) {
            return "";
        }
        return parseResult;
    }

    public static String parseFailReason(String response)
    {
        String failReason="";
        try {
            JSONObject object=new JSONObject(response);
            failReason= object.optString("errors");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failReason;
    }
}
