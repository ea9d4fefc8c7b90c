/*
 * Turns a comment list reply into FindMessageBean objects, reading each entry of the top-level
 * data array with its nested user and detail objects. One overload fills a new list and also reads
 * the user's intro as signature. The other appends to a list passed in and skips the intro. Both
 * catch JSONException, print it and return whatever was added before the error.
 */
package com.dravinix.up.find;

import com.dravinix.up.find.fragment.Entity.FindMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindParseJsonUtil {


    /**
     * A missing key or wrong type stops the loop: if the third entry lacks like, only the first
     * two entries come back. A reply without data gives an empty list.
     */
    public static List<FindMessageBean> parseMessageJson(String json) {
        FindMessageBean findMessageBean;
        JSONObject obj = null;
        JSONArray dataArray = null;
        JSONObject dataObj = null;
        JSONObject userObj = null;
        JSONObject detailObj = null;
        List<FindMessageBean> list = new ArrayList<>();
        try {
            obj = new JSONObject(json);
            dataArray = obj.getJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // Each element is cast to JSONObject; only JSONException is caught, so a
                    // non-object element ends the call with a ClassCastException.
                    dataObj = (JSONObject) dataArray.get(i);
                    findMessageBean = new FindMessageBean();
                    findMessageBean.setCommentId(dataObj.getString("id"));
                    findMessageBean.setCommentAt(dataObj.getInt("created_at"));
                    findMessageBean.setCommentMessage(dataObj.getString("comment"));
                    findMessageBean.setLike(dataObj.getInt("like"));
                    findMessageBean.setUserIsLiked(dataObj.getBoolean("userIsLiked"));
                    userObj = dataObj.getJSONObject("user");
                    findMessageBean.setUserName(userObj.getString("username"));
                    findMessageBean.setUserId(userObj.getString("uid"));
                    detailObj = userObj.getJSONObject("detail");
                    findMessageBean.setUserAvatar(detailObj.getString("avatar"));
                    findMessageBean.setSignature(detailObj.getString("intro"));
                    list.add(findMessageBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adds to the caller's list and returns that same list, so entries parsed before an error stay
     * in it; no signature is set.
     */
    public static List<FindMessageBean> parseMessageJson(String json, List<FindMessageBean> list) {
        FindMessageBean findMessageBean;
        JSONObject obj = null;
        JSONArray dataArray = null;
        JSONObject dataObj = null;
        JSONObject userObj = null;
        try {
            obj = new JSONObject(json);
            dataArray = obj.getJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    dataObj = (JSONObject) dataArray.get(i);
                    findMessageBean = new FindMessageBean();
                    findMessageBean.setCommentId(dataObj.getString("id"));
                    findMessageBean.setCommentAt(dataObj.getInt("created_at"));
                    findMessageBean.setCommentMessage(dataObj.getString("comment"));
                    findMessageBean.setLike(dataObj.getInt("like"));
                    findMessageBean.setUserIsLiked(dataObj.getBoolean("userIsLiked"));
                    userObj = dataObj.getJSONObject("user");
                    findMessageBean.setUserName(userObj.getString("username"));
                    findMessageBean.setUserId(userObj.getString("uid"));
                    findMessageBean.setUserAvatar(userObj.getJSONObject("detail").getString("avatar"));
                    list.add(findMessageBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
