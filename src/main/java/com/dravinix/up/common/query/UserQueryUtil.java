/*
 * Reads and writes the locally stored signed-in user and guest (tourist) records. Each reader
 * takes the first row loaded and ignores the rest. Token and id lookups prefer the user row and
 * fall back to the tourist row. insertUser parses a login response and creates or updates the user
 * row, while saveTourist replaces the contents of the tourist table.
 */
package com.dravinix.up.common.query;

import android.content.Context;
import android.content.Intent;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.TouristDao;
import com.dravinix.up.greendao.database.UserDao;
import com.dravinix.up.greendao.entity.Tourist;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.login.LoginActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQueryUtil {

    /**
     * Static DAOs, fetched once at class load and shared by every method.
     */
    public static UserDao userDao = GreenDaoUtil.getUserDao();
    public static TouristDao touristDao = GreenDaoUtil.getTouristDao();


    //查看User用户信息
    public static User getUser() {
        List<User> list = userDao.loadAll();
        if (list.size() != 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    //查看用户或游客的Token
    public static String getUserToken() {
        User user = UserQueryUtil.getUser();
        Tourist tourist = UserQueryUtil.getTourist();
        String token = null;
        // The user token wins only when it is non-null. Otherwise the tourist access token is
        // used, and the result is null when neither row exists.
        if (user != null && user.getToken() != null)
            token = user.getToken();
        else if (tourist != null) {
            token = tourist.getAccess_token();
        }
        return token;
    }

    //查看Tourist用户信息
    public static Tourist getTourist() {
        List<Tourist> list = touristDao.loadAll();
        if (list.size() != 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    //清除游客信息
    public static void clearTourist() {
        // The size check skips deleteAll when the table is already empty.
        List<Tourist> list = touristDao.loadAll();
        if (list.size() > 0)
            touristDao.deleteAll();
    }

    //将游客信息插入数据库
    public static void saveTourist(Tourist item) {
        // Clearing first keeps at most one tourist row. A null item leaves the table empty.
        List<Tourist> list = touristDao.loadAll();
        if (list.size() > 0)
            touristDao.deleteAll();
        if (item != null)
            touristDao.insert(item);
    }

    //判断是否是游客模式 是，跳到登录界面
    public static Boolean ifTouristModel(Context context) {
        // Any tourist row counts as guest mode. In that case LoginActivity is started with the
        // extra model set to Tourist, and true tells the caller that the redirect was started.
        List<Tourist> list = touristDao.loadAll();
        if (list.size() > 0) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("model", "Tourist");
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    //获取用户id(包括游客)
    public static String getUserId() {
        String uid = null;
        List<User> userList = userDao.loadAll();

        Tourist tourist = UserQueryUtil.getTourist();
        // Order of choice: the user uid if set, else the tourist uid, else the user's uid, which
        // is null at that point. With no user row, the result is the tourist uid or null.
        if (userList.size() != 0) {
            if (userList.get(0).getUid() != null) {
                uid = userList.get(0).getUid();
            } else if (tourist != null) {
                uid = tourist.getUid();
            } else {
                uid = userList.get(0).getUid();
            }
        } else if (tourist != null) {
            uid = tourist.getUid();
        }
        return uid;
    }

    //获取用户专业信息
    public static String getUserprofession() {
        User user = getUser();
        String profession = null;
        // Profession stays null when there is no user row.
        if (getUser() != null)
            profession = user.getProfession();
        return profession;
    }

    //插入用户信息
    public static void insertUser(String data) {
        // Expects data of the form {"data":{"access_token":..,"uid":..}}. A parse error is
        // printed and nothing is written, so the stored token and uid are kept.
        String uid = null;
        String token = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            token = dataObject.getString("access_token");
            uid = dataObject.getString("uid");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Creates the single user row on first login. Otherwise it overwrites the token and uid on
        // the existing first row and leaves that row's other fields intact.
        if (UserQueryUtil.getUser() == null) {
            //插入数据库
            User user = new User();
            user.setToken(token);
            user.setUid(uid);
            userDao.insert(user);
        } else {

            User user = getUser();
            user.setToken(token);
            user.setUid(uid);
            userDao.update(user);
        }
    }
}
