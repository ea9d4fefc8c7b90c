/*
 * Pulls a signed-in user's server state into the local GreenDao database. getLoginInfo starts nine
 * token-authenticated requests on IO threads and zips their answers. It then clears local data
 * except the user row and hands each response to a parser that writes the user, bound accounts,
 * card packages, cards, courses, group messages and guide-package data. Several parsers start
 * follow-up requests of their own: card pages, course cards, sections, study progress, the
 * download list and further message pages. These are handled by their own BaseObserver callbacks
 * outside the zip. The user parsers load the stored user through GreenDaoUtil.getUser and update
 * that row rather than inserting one.
 */
package com.dravinix.up.main;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.query.GroupMessageQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.APPUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.model.CourseDataJsonUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function9;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDownData {
    private static final String TAG = "SyncDownData";
    /**
     * Starts the whole sync. The MainActivity progress indicator is shown first, and finish runs
     * on the main thread after either completion or error, so the indicator is hidden in both
     * cases.
     */
    public static void getLoginInfo(Context context) {
        // Any other Context skips the progress UI here and in finish, but the sync still runs.
        if (context instanceof MainActivity){
            ((MainActivity) context).showProgress();
        }
        // Each request subscribes on its own IO thread, so the nine run concurrently; zip waits
        // for one response from each before apply runs.
        Observable<JsonObject> getServerUserDateObservable = RetrofitFactory.getRetrofitService()
                .getServerUserDate(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io());//获取用户信息
        Observable<JsonObject> getThirdParthListObservable = RetrofitFactory.getRetrofitService()
                .getThirdParthList(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io());//获取绑定账号列表
        Observable<JsonObject> syncDownSelfPackageObservable = RetrofitFactory.getRetrofitService()
                .syncDownSelfPackage(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io());//获取自己的卡包列表
        Observable<JsonObject> syncDownCoursePackageObservable = RetrofitFactory.getRetrofitService()
                .syncDownCoursePackage(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io());//获取课程下载卡包列表
        Observable<JsonObject> getGuideObservable = RetrofitFactory.getRetrofitService()
                .getGuidePackage(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io());//检测引导卡包更新
        // parsePurchaseCourse reads a "shopCourse" and a "courseVersion" object from every list
        // entry with getJSONObject, so both names must stay in this expand argument.
        Observable<JsonObject> getUserCourseObservable = RetrofitFactory.getRetrofitService()
                .getUserCourse(UserQueryUtil.getUserToken(), "shopCourse,courseVersion")
                .subscribeOn(Schedulers.io());//获取已购课程列表
        // The agent body is built here on the calling thread while the chain is assembled, before
        // any request is sent.
        Observable<JsonObject> setAgentObservable = RetrofitFactory.getRetrofitService()
                .setAgent(UserQueryUtil.getUserToken(),getAgentRequest() )
                .subscribeOn(Schedulers.io());//上传用户设备信息
        // parseGroupMessage requires "group" and "sendBy" objects on each entry, and
        // getNewestGroupMessage passes this same string for later pages.
        Observable<JsonObject> getGroupObservable = RetrofitFactory.getRetrofitService()
                .groupMessageList(UserQueryUtil.getUserToken(), "group, sendBy")
                .subscribeOn(Schedulers.io());//获取用户群组消息列表
        // saveCardListInDb reads the nested "card" object from each list entry, which this expand
        // value asks for.
        Observable<JsonObject> getUserDailyAudioPackageObservable = RetrofitFactory.getRetrofitService()
                .getUserDailyAudioPackage(UserQueryUtil.getUserToken(), "card")
                .subscribeOn(Schedulers.io());//获取音频卡包

        // The argument order here, not the declaration order above, decides which response reaches
        // which parameter of apply. For example, getGuideObservable is declared fifth but passed
        // ninth, so its answer arrives as jsonObject9, while the user-course answer arrives as
        // jsonObject5. Reordering these arguments requires the same change inside apply.
        Observable.zip(getServerUserDateObservable,
                getThirdParthListObservable,
                syncDownSelfPackageObservable,
                syncDownCoursePackageObservable,
                getUserCourseObservable,
                setAgentObservable,
                getGroupObservable,
                getUserDailyAudioPackageObservable,
                getGuideObservable,
                new Function9<JsonObject, JsonObject, JsonObject, JsonObject, JsonObject, JsonObject, JsonObject, JsonObject, JsonObject, Object>() {

                    // The parsers run one after another on the thread that delivered the last
                    // response. Each parser catches its own JSONException and logs it, so later
                    // parsers still run. The guide-package line is not wrapped, so a missing
                    // "data" object there throws out of apply and reaches onError. Unchecked
                    // exceptions such as a failed cast also reach onError.
                    @Override
                    public Object apply(JsonObject jsonObject,
                                        JsonObject jsonObject2,
                                        JsonObject jsonObject3,
                                        JsonObject jsonObject4,
                                        JsonObject jsonObject5,
                                        JsonObject jsonObject6,
                                        JsonObject jsonObject7,
                                        JsonObject jsonObject8,
                                        JsonObject jsonObject9) throws Exception {
                        // Local data except the user row is cleared only once all nine answered. If
                        // one of them fails, zip reports an error and the local tables stay as they were.
                        GreenDaoUtil.clearAllDataNoUser();
                        //用户信息
                        initLocalUserData(jsonObject.toString());
                        //第三方账号信息
                        initLocalThirdParthData(jsonObject2.toString());
                        //下载自建卡包和卡片
                        parseDIYPackage(jsonObject3.toString(),context);
                        //下载课程卡包卡片
                        parseCoursePackage(jsonObject4.toString(),context);
                        //下载课程和文章
                        downSectionData(jsonObject5.toString(),context);
                        //解析用户代理信息
                        parseUserAgent(jsonObject6.toString(),context);
                        //解析用户群组消息
                        parseGroupMessage(jsonObject7.toString(),context);
                        //生成会生音频卡包
                        greateDailyAudioPackage(jsonObject8.toString(),context);
                        //更新引导卡包
                        UpdateGuidePackage.INSTANCE.checkPackage(new JSONObject(jsonObject9.toString()).getJSONObject("data"));
                        // This value only reaches onNext, which logs without reading it.
                        return "00";
                    }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "onSubscribe: " );
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.i(TAG, "onNext: " );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: "+e.getMessage() );
                        finish(context);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: " );
                        finish(context);
                    }
                });

    }

    /**
     * 更新完毕
     */
    private static void finish(Context context) {
        // 进度条隐藏
        if (context instanceof MainActivity){
            ((MainActivity) context).hideProgress();
            // 刷新课程列表
            if (((MainActivity) context).studyFragment!=null){
                ((MainActivity) context).studyFragment.refreshView();
            }
            // 检测引导卡包版本更新
            ((MainActivity) context).checkLocalVersion();
        }
    }


    /**
     * Builds the JSON body for setAgent from APPUtil device values. A JSONException while filling
     * it is only printed, and the body is still sent with the keys added before the failure.
     */
    private static RequestBody getAgentRequest(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("meid", APPUtil.getPesudoUniqueID());
            jsonObject.put("os","android");
            jsonObject.put("os_version",APPUtil.getOSVersion());
            jsonObject.put("app_version",APPUtil.getAppVersionName());
            jsonObject.put("phone_model",APPUtil.getPhoneModel());
            jsonObject.put("ram",APPUtil.getAppRuntimeRAM());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        return body;
    }

    /**
     * The setAgent response is only logged; nothing from it is stored.
     */
    private static void parseUserAgent(String json,Context context){
        Log.i(TAG, "parseUserAgent: "+json );
    }

    /**
     * Stores the daily audio package response as cards by delegating to saveCardListInDb.
     */
    public static void greateDailyAudioPackage(String json,Context context){
        saveCardListInDb(json);
    }

    /**
     * Expects data.list, where each entry carries cuuid and puuid at the top level and the card
     * fields under "card". Required fields use getString or getInt, so one entry missing a key
     * throws and aborts the whole batch before insertAllCard, and nothing from this response is
     * stored. refer_url uses optString, so it may be absent.
     */
    public static void saveCardListInDb(String json) {
        try {
            JSONObject dataJsonObject = new JSONObject(json).getJSONObject("data");
            JSONArray cardDataList = dataJsonObject.getJSONArray("list");
            List<Card> mylist = new ArrayList<>();
            for (int i = 0; i < cardDataList.length(); i++) {
                JSONObject indexData = (JSONObject) cardDataList.get(i);
                Card card = new Card();
                card.setCuuid(indexData.getString("cuuid"));
                card.setPuuid(indexData.getString("puuid"));
                JSONObject indexCard = indexData.getJSONObject("card");
                card.setSnid(indexCard.getString("snid"));
                card.setTitle(indexCard.getString("title"));
                card.setContent(indexCard.getString("content"));
                card.setImage(JsonUtil.parseNullObject(indexCard.getString("image")));
                card.setBack_image(JsonUtil.parseNullObject(indexCard.getString("back_image")));
                card.setRefer_url(JsonUtil.parseNullObject(indexCard.optString("refer_url")));
                card.setRank(indexCard.getInt("rank"));

                // Status comes from latestMemory. With no memory object the status is
                // CARD_NO_LEARN. is_finish equal to 1 gives CARD_FINISH, and any other value, e.g.
                // 0, gives CARD_LEARNING. finish_period and finish_at are set only when the memory
                // object exists.
                JSONObject memoryObject = indexData.optJSONObject("latestMemory");
                if (memoryObject!=null){
                    card.setFinish_period(memoryObject.getInt("finished_period"));
                    card.setFinish_at(memoryObject.getInt("finished_at"));
                    int isFinish = memoryObject.getInt("is_finish");
                    if (isFinish==1){
                        card.setStatus(GreenDaoConstant.CARD_FINISH);
                    }else {
                        card.setStatus(GreenDaoConstant.CARD_LEARNING);
                    }
                }else {
                    card.setStatus(GreenDaoConstant.CARD_NO_LEARN);
                }

                mylist.add(card);
            }
            // All cards of the response go to the database in one bulk call after the loop has
            // parsed every entry.
            CardUpdateUtil.insertAllCard(mylist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 存储第三方登录信息
     */
    public static void initLocalThirdParthData(String json) {
        // Adds up the "platform" integers of every bound account into one value. Entries with
        // platform 1 and 4 give 5. An empty array gives 0, which is still written, so a user with
        // no bindings ends up with 0.
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
            int platform = 0;
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    platform = platform + jsonObject.getInt("platform");
                }
            }
            // Loads the stored user and overwrites only its platform field, leaving the fields
            // written by initLocalUserData in place.
            User user = GreenDaoUtil.getUser();
            user.setPlatform(platform);
            GreenDaoUtil.getUserDao().update(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 存储用户个人数据
     */
    public static void initLocalUserData(String json) {
        // The cast expects "data" to be an object; any other type throws a ClassCastException,
        // which this catch does not handle, so it leaves apply and ends in onError.
        try {
            JSONObject jsonObject = (JSONObject)new JSONObject(json).get("data");
            User user = GreenDaoUtil.getUser();
            user.setUid(jsonObject.get("uid").toString());
            // Concatenating with an empty string turns any JSON value, including a number, into
            // text. substring(2) drops the first two characters, so "ab12345" is stored as
            // "12345". A value shorter than two characters throws StringIndexOutOfBoundsException,
            // which is not caught here.
            String phone = ""+jsonObject.get("phone");
            user.setPhone(phone.substring(2,phone.length()));
            user.setUsername(jsonObject.get("username").toString());
            user.setEmail(RescousUtil.getKeyNotToNull(jsonObject.get("email")));
            JSONObject userDetailJsonObject = (JSONObject) jsonObject.get("detail");
            user.setAvatar(RescousUtil.getKeyNotToNull(userDetailJsonObject.get("avatar")));
            user.setGender(userDetailJsonObject.getInt("gender"));
            // optInt yields 0 when birthday is absent or not numeric, whereas gender, education
            // and allowed_push use getInt and throw when missing.
            user.setBirthday(userDetailJsonObject.optInt("birthday"));
            user.setAddress(RescousUtil.getKeyNotToNull(userDetailJsonObject.get("address")));
            user.setEducation(userDetailJsonObject.getInt("education"));
            user.setIndustry(RescousUtil.getKeyNotToNull(userDetailJsonObject.get("industry")));
            user.setProfession(RescousUtil.getKeyNotToNull(userDetailJsonObject.get("profession")));
            // Server keys and local fields differ here: "intro" is stored as the signature, and
            // "allowed_push" below as local_push.
            user.setSignature(RescousUtil.getKeyNotToNull(userDetailJsonObject.get("intro")));
            user.setLocal_push(userDetailJsonObject.getInt("allowed_push"));
            // If any required key was missing earlier, the exception skips this update, so the
            // stored row stays unchanged even though the in-memory user was partly modified.
            GreenDaoUtil.getUserDao().update(user);
            Log.i(TAG, "initLocalUserData: "+user.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载用户自建卡包和卡片数据
     */
    private static void parseDIYPackage(String json,Context context) {
        // Handles the user's own packages, marked with belong 1, as opposed to belong 0 for course
        // packages. A missing or empty list stores nothing. The card download for each package
        // starts inside the loop, before the packages are inserted in bulk. If a later entry
        // throws, the earlier packages are not inserted, although their card downloads have
        // already been started.
        try {
            JSONArray cardPackageList = new JSONObject(json).getJSONObject("data").optJSONArray("list");
            if (cardPackageList!=null&&cardPackageList.length()>0){
                List<PackageBean> mylist = new ArrayList<>();
                for (int i = 0; i < cardPackageList.length(); i++) {
                    JSONObject indexCardPackage = (JSONObject)cardPackageList.get(i);
                    PackageBean packageBean  = new PackageBean();
                    final String puuid = indexCardPackage.getString("puuid");
                    packageBean.setPuuid(puuid);
                    packageBean.setTitle(indexCardPackage.getString("title"));
                    // The package rank is taken from its created_at value.
                    packageBean.setRank(indexCardPackage.getInt("created_at"));
                    packageBean.setBelong(1);
                    mylist.add(packageBean);
                    // 获取卡片包内部卡片
                    downCard(puuid,context, 1);
                }
                PackageBeanQueryUtil.insertAllPackage(mylist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches one page of a package's cards, with latestMemory expanded. parseDIYCard calls back
     * here with the next page number while the server reports more, so pages are requested one
     * after another. Each request starts only after the previous page has been parsed. A failed
     * page is ignored, which ends paging for that package.
     */
    private static void downCard(final String puuid,Context context, final int page) {
        RetrofitFactory.getRetrofitService()
                .syncDownSelfCard(UserQueryUtil.getUserToken(), puuid, "latestMemory", page)
                .subscribe(new BaseObserver(context) {
                    @Override
                    protected void onHandleSuccess(String json) throws JSONException {
                        // 整理并保存卡片数据
                        parseDIYCard(puuid,context,json);
                    }

                    @Override
                    protected void onHandleFail(String json) throws JSONException {

                    }
                });
    }

    /**
     * Uses opt getters, so missing fields become "" or 0 instead of aborting the page as in
     * saveCardListInDb. A page's cards are inserted in one call before the paging metadata is
     * read.
     */
    private static void parseDIYCard(String puuid,Context context,String json){
        try {
            JSONObject dataObject = new JSONObject(json).getJSONObject("data");
            JSONArray cardList = dataObject.optJSONArray("list");
            if (cardList!=null&&cardList.length()>0){
                List<Card> cardList1 = new ArrayList<>();
                for (int i = 0; i < cardList.length(); i++) {
                    Card card = new Card();
                    JSONObject cardInfoObject = cardList.getJSONObject(i);
                    card.setCuuid(cardInfoObject.optString("cuuid"));
                    card.setCid(cardInfoObject.optString("cid"));
                    card.setSnid(cardInfoObject.optString("snid"));
                    card.setPuuid(cardInfoObject.optString("puuid"));
                    card.setTitle(cardInfoObject.optString("title"));
                    card.setContent(cardInfoObject.optString("content"));
                    card.setImage(JsonUtil.parseNullObject(cardInfoObject.optString("image")));
                    card.setBack_image(JsonUtil.parseNullObject(cardInfoObject.optString("back_image")));
                    card.setRefer_url(JsonUtil.parseNullObject(cardInfoObject.optString("refer_url")));
                    card.setRank(cardInfoObject.optInt("rank"));
                    JSONObject memoryObject = cardInfoObject.optJSONObject("latestMemory");
                    if (memoryObject!=null){
                        card.setFinish_period(memoryObject.optInt("finished_period"));
                        card.setFinish_at(memoryObject.optInt("finished_at"));
                        // A memory object without is_finish gives 0 here, so the card is marked
                        // CARD_LEARNING.
                        int isFinish = memoryObject.optInt("is_finish");
                        if (isFinish==1){
                            card.setStatus(GreenDaoConstant.CARD_FINISH);
                        }else {
                            card.setStatus(GreenDaoConstant.CARD_LEARNING);
                        }
                    }else {
                        card.setStatus(GreenDaoConstant.CARD_NO_LEARN);
                    }
                    cardList1.add(card);
                }
                CardUpdateUtil.insertAllCard(cardList1);
            }
            // 判断是否还有剩余卡片 如有继续下载卡片
            JSONObject metaObject = dataObject.getJSONObject("_meta");
            boolean hasMore = metaObject.getBoolean("hasMore");
            if (hasMore){
                int current = metaObject.getInt("currentPage");
                // The next page number follows the server's currentPage, not the local page
                // argument: currentPage 2 with hasMore true requests page 3.
                downCard(puuid,context,current+1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析用户课程数据
     */
    private static void parseCoursePackage(String json,Context context) {
        // Course packages get belong 0 and take their cid from client_id. Each package starts its
        // own card download, and the packages are inserted in one call after the loop. A missing
        // or empty list stores nothing.
        try {
            JSONArray list = new JSONObject(json).getJSONObject("data").optJSONArray("list");
            if (list!=null&&list.length()>0){
                List<PackageBean> courseList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    PackageBean packageBean = new PackageBean();
                    JSONObject jsonObject = list.getJSONObject(i);
                    packageBean.setPuuid(jsonObject.getString("puuid"));
                    packageBean.setCid(jsonObject.getString("client_id"));
                    packageBean.setTitle(jsonObject.getString("title"));
                    packageBean.setRank(jsonObject.getInt("created_at"));
                    packageBean.setBelong(0);
                    // 课程卡片
                    downCourseCard(jsonObject.getString("puuid"), jsonObject.getString("client_id"),context);
                    courseList.add(packageBean);
                }
                PackageBeanQueryUtil.insertAllPackage(courseList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a course package's cards in a single request with no paging. CourseDataJsonUtil
     * parses and stores the response, and failures are ignored.
     */
    private static void downCourseCard(final String puuid,final String cid,Context context) {
                RetrofitFactory.getRetrofitService()
                        .syncDownCourseCard(UserQueryUtil.getUserToken(), puuid)
                        .subscribe(new BaseObserver(context) {
                            @Override
                            protected void onHandleSuccess(String json) throws JSONException {
                                // 整理并保存卡片数据
                                CourseDataJsonUtil.parseCourseCardResponse(json,puuid,cid);
                            }

                            @Override
                            protected void onHandleFail(String json) throws JSONException {

                            }
                        });
    }


    /**
     * 解析课程文章
     */
    private static Map<String,List<String>> parsePurchaseCourse(String json){
        // Inserts the purchased courses not yet stored locally and returns, for each of them, its
        // cid mapped to the section ids to download. Courses already found by cid are skipped
        // entirely: they are neither reinserted nor given a map entry, so their sections are not
        // fetched again. A missing or empty list returns an empty map. An exception part way keeps
        // the map entries gathered so far, but it skips the bulk insert.
        Map<String,List<String>> sectionMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray list = dataObject.optJSONArray("list");
            if (list!=null&&list.length()>0){
                List<Course> courseList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    Course course = new Course();
                    JSONObject indexCourse = (JSONObject)list.get(i);
                    JSONObject shopCourseObject = indexCourse.getJSONObject("shopCourse");
                    course.setTitle(shopCourseObject.optString("title"));
                    course.setCover(shopCourseObject.optString("cover"));
                    course.setAbout(shopCourseObject.optString("about"));
                    course.setIntro(shopCourseObject.optString("intro"));
                    course.setBackground_color(shopCourseObject.optString("bgcolor"));
                    // 查重
                    JSONObject courseVersionObject = indexCourse.getJSONObject("courseVersion");
                    String cid = courseVersionObject.getString("cid");
                    course.setCid(cid);
                    // The duplicate check only looks at the database. Two entries with the same
                    // cid in one response both pass it, both are inserted, and the map keeps the
                    // svids of the later one.
                    Course have = CourseQueryUtil.getCourse(cid);
                    if (have==null){
                        course.setNo(courseVersionObject.getInt("no"));
                        // 获取下载文章id
                        List<String> svids = new ArrayList<>();
                        JSONObject dataObject1 = courseVersionObject.getJSONObject("data");
                        // A missing svids array still puts the cid in the map, with an empty list,
                        // so a section request with an empty "svid" array is sent for it.
                        JSONArray svidsArray = dataObject1.optJSONArray("svids");
                        if (svidsArray!=null&&svidsArray.length()>0){
                            for (int j = 0; j < svidsArray.length(); j++) {
                                svids.add(svidsArray.getString(j));
                            }
                        }
                        sectionMap.put(cid,svids);
                        courseList.add(course);
                    }
                }
                if (courseList.size()>0){
                    CourseQueryUtil.insertAllCourse(courseList);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sectionMap;
    }


    /**
     * Sends one getSection request per newly stored course, with body {"svid":[...]} and
     * articleVersion expanded. Each successful response stores that course's sections and then
     * reloads study progress. The download-list check starts once after the loop, and only when at
     * least one new course was found.
     */
    private static void downSectionData(String json,final Context context) {
        Map<String, List<String>> sectionMap = parsePurchaseCourse(json);
        if (sectionMap.size()>0){
            Set<Map.Entry<String, List<String>>> entrySet = sectionMap.entrySet();
            for (Iterator<Map.Entry<String, List<String>>> it = entrySet.iterator(); it.hasNext(); ) {
                final Map.Entry<String, List<String>> entry = it.next();
                final String cid = entry.getKey();
                List<String> value = entry.getValue();

                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < value.size(); i++) {
                        jsonArray.put(value.get(i));
                    }
                    jsonObject.put("svid", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                        jsonObject.toString());
                RetrofitFactory.getRetrofitService().getSection(UserQueryUtil.getUserToken(), requestBody,
                        "articleVersion").subscribe(new BaseObserver(context) {
                    @Override
                    protected void onHandleSuccess(String json) throws JSONException {
                        SyncDownData.parseSection(json,cid);
                        // getSectionMemory requests progress for every stored course, and it runs
                        // after each section response. With three new courses, each stored
                        // course's progress is therefore requested three times.
                        SyncDownData.getSectionMemory(context);
                    }

                    @Override
                    protected void onHandleFail(String json) throws JSONException {

                    }
                });
            }
            // 查询两个音频库中是否有相同音频
            checkDownLoadedAudio(context);
        }

    }

    /**
     * The response's data object holds one entry per section key. Each entry has snid, a data
     * object with the section fields, and an articleVersion object with avid and aid. title, cover
     * and audio use getString, so a missing one ends the loop. Because sections are inserted one
     * at a time, those stored before the failure remain.
     */
    private static void parseSection(String json,String cid){
        try {
            JSONObject dataObject = new JSONObject(json).getJSONObject("data");
            Iterator<String> sIterator = dataObject.keys();
            while (sIterator.hasNext()) {
                // 获得key,遍历不同文章
                String key = sIterator.next();
                JSONObject allParts = dataObject.getJSONObject(key);
                JSONObject mainParts = allParts.getJSONObject("data");
                String snid = allParts.getString("snid");
                Section section = new Section();
                section.setCid(cid);
                section.setSnid(snid);
                section.setTitle(mainParts.getString("title"));
                section.setIntro(mainParts.optString("intro"));
                section.setCover(mainParts.getString("cover"));
                section.setAudio(mainParts.getString("audio"));
                section.setAll_time(mainParts.optInt("duration"));
                section.setRank(mainParts.optInt("rank"));
                section.setAudio_size(mainParts.optInt("size"));
                // 获取课程标题
                Course course = CourseQueryUtil.getCourse(cid);
                if (course!=null){
                    section.setCourse_title(course.getTitle());
                }
                // 获取文章Id
                JSONObject articleVersion = allParts.getJSONObject("articleVersion");
                section.setAvid(articleVersion.optString("avid"));
                section.setAid(articleVersion.optString("aid"));

                SectionQueryUtil.insertSection(section);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues one syncDownSectionStudy request per course in the local database, each parsed with
     * its own cid.
     */
    private static void getSectionMemory(final Context context){
        List<Course> courseList = CourseQueryUtil.getCourseList();
        for (int i = 0; i < courseList.size(); i++) {
            final String cid = courseList.get(i).getCid();
            RetrofitFactory.getRetrofitService().syncDownSectionStudy(UserQueryUtil.getUserToken(),cid)
                    .subscribe(new BaseObserver(context) {
                        @Override
                        protected void onHandleSuccess(String json) throws JSONException {
                           parseSectionMemory(json,cid);
                        }

                        @Override
                        protected void onHandleFail(String json) throws JSONException {

                        }
                    });
        }
    }

    /**
     * Turns server progress into stored listening positions. Entries whose snid has no local
     * section are skipped. A status of 1 gives AUDIO_FINISH, and any other status gives
     * AUDIO_PLAYING. The memories are inserted in one call, even when every entry was skipped and
     * the list is empty.
     */
    private static void parseSectionMemory(String json,String cid){
        try {
            JSONArray dataArray = new JSONObject(json).getJSONArray("data");
            if (dataArray!=null&&dataArray.length()>0){
                List<AudioMemory> audioMemories = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject indexObject = (JSONObject)dataArray.get(i);
                    String snid = indexObject.getString("snid");
                    int progress = indexObject.getInt("progress");
                    int endAt = indexObject.getInt("end_at");
                    int status = indexObject.getInt("status");
                    Section section = SectionQueryUtil.getSection(snid);
                    if (section!=null){
                        int allTime = section.getAll_time();
                        // progress is scaled by the section length with integer division: all_time
                        // 300 and progress 45 give 300*45/100 = 135, which is stored as the
                        // progress value.
                        int currentTime = allTime*progress/100;
                        AudioMemory audioMemory = new AudioMemory();
                        audioMemory.setCid(cid);
                        audioMemory.setSnid(snid);
                        audioMemory.setEnd_at(endAt);
                        audioMemory.setProgress(currentTime);
                        audioMemory.setAll_time(allTime);
                        if (status==1){
                            audioMemory.setStatus(GreenDaoConstant.AUDIO_FINISH);
                        }else {
                            audioMemory.setStatus(GreenDaoConstant.AUDIO_PLAYING);
                        }
                        audioMemories.add(audioMemory);
                    }
                }
                AudioMemoryQueryUtil.insertAllAudioMemory(audioMemories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测音频库内重复音频（已下载的音频）
     */
    private static void checkDownLoadedAudio(Context context){
        // Fetches the server's list of downloaded audio on an IO thread. Only a status field equal
        // to "200" leads to parsing, and the data array is then matched against local files.
        RetrofitFactory.getRetrofitService().getDownLoadedInfoList(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver(context) {
                    @Override
                    protected void onHandleSuccess(String json) throws JSONException {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("status").equals("200")&&
                                jsonObject.getJSONArray("data")!=null){
                            initDownLoadedInfoList(jsonObject.getJSONArray("data"));
                        }
                    }

                    @Override
                    protected void onHandleFail(String jsonObject) throws JSONException {
                        Log.i(TAG, "onHandleFail: "+jsonObject);
                    }
                });
    }
    /**
     * Matches the server's download entries against the file names that SyncDataWriteReadUtil
     * reads from the ".audio" folder. Each entry whose file_name is present locally becomes a
     * DownloadInfo marked DOWN_FINISH. A null folder listing inserts nothing. A JSONException is
     * caught per entry, so a bad entry is skipped and the rest are still processed.
     */
    private static void initDownLoadedInfoList(JSONArray jsonArray){
        List<String> audioNameList = SyncDataWriteReadUtil.syncReadFolder(".audio");
        if (audioNameList != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String s = jsonArray.getJSONObject(i).getString("file_name");
                    for (int j = 0; j < audioNameList.size(); j++) {
                        if (audioNameList.get(j).equals(s)) {
                            JSONObject indexJsonObject = (JSONObject) jsonArray.get(i);
                            Section section = SectionQueryUtil.getSectionByAudio(indexJsonObject.getString("file_name"));
                            DownloadInfo downloadInfo;
                            // When a local section has this audio file, the row takes its metadata
                            // from that section, and only cover and play_state come from the
                            // server entry. Otherwise every field comes from the server entry.
                            if (section != null) {
                                downloadInfo = new DownloadInfo();
                                downloadInfo.setSection_id(section.getSnid());
                                downloadInfo.setCourse_name(section.getCourse_title());
                                downloadInfo.setDownState(GreenDaoConstant.DOWN_FINISH);
                                downloadInfo.setFile_name(section.getAudio());
                                downloadInfo.setAudio_name(section.getTitle());
                                downloadInfo.setAll_time(section.getAll_time());
                                downloadInfo.setContentLength(section.getAudio_size());
                                downloadInfo.setCover(indexJsonObject.getString("cover"));
                                downloadInfo.setPlayState(indexJsonObject.getBoolean("play_state"));
                                DownloadInfoQueryUtil.insertInfo(downloadInfo);
                            } else {
                                downloadInfo = new DownloadInfo();
                                downloadInfo.setSection_id(indexJsonObject.getString("audio_id"));
                                downloadInfo.setCourse_name(indexJsonObject.getString("course_name"));
                                downloadInfo.setDownState(GreenDaoConstant.DOWN_FINISH);
                                downloadInfo.setFile_name(indexJsonObject.getString("file_name"));
                                downloadInfo.setAudio_name(indexJsonObject.getString("audio_name"));
                                downloadInfo.setAll_time(indexJsonObject.getInt("all_time"));
                                downloadInfo.setContentLength(indexJsonObject.getInt("all_time"));
                                downloadInfo.setCover(indexJsonObject.getString("cover"));
                                downloadInfo.setPlayState(indexJsonObject.getBoolean("play_state"));
                                DownloadInfoQueryUtil.insertInfo(downloadInfo);
                            }
                            // Setting j to the list size ends the inner loop after the first
                            // match, so each server entry inserts at most one row, even if the
                            // name appears twice locally.
                            j = audioNameList.size();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * 解析用户群组消息
     */
    private static void parseGroupMessage(String json, Context context) {
        // Stores one page of group messages. "group", "sendBy" and sendBy's "detail" are required
        // objects, and the other fields use opt getters. Type 2 marks a message sticky, and other
        // types leave the sticky flag at its default. A missing or empty data array stores nothing
        // and stops the paging.
        try {
            JSONArray dataArray = new JSONObject(json).optJSONArray("data");
            if (dataArray!=null&&dataArray.length()>0){
                List<GroupMessage> groupMessageList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject indexData = (JSONObject) dataArray.get(i);
                    JSONObject group = indexData.getJSONObject("group");
                    JSONObject sendByObject = indexData.getJSONObject("sendBy");
                    JSONObject detailObject = sendByObject.getJSONObject("detail");
                    int type = indexData.optInt("type");
                    GroupMessage groupMessage = new GroupMessage();
                    groupMessage.setMessage_id(indexData.optString("id"));
                    groupMessage.setGroup_id(indexData.optString("gid"));
                    groupMessage.setType(type);
                    if (type==2){
                        groupMessage.setIsSticky(GroupMessage.STICKY);
                    }
                    groupMessage.setMessage(indexData.optString("message"));
                    groupMessage.setEntity_id(indexData.optString("entity_id"));
                    groupMessage.setCreate_at(indexData.optInt("created_at"));
                    groupMessage.setIsRead(indexData.optInt("is_read"));
                    groupMessage.setSend_by(indexData.optString("send_by"));

                    // The group's avatar is stored in the group_course field.
                    groupMessage.setGroup_name(group.optString("title"));
                    groupMessage.setGroup_course(group.optString("avatar"));

                    groupMessage.setUserName(sendByObject.optString("username"));
                    groupMessage.setUserAvatar(detailObject.optString("avatar"));
                    groupMessageList.add(groupMessage);
                }
                GroupMessageQueryUtil.insertAllGroupMessage(groupMessageList);
                // 拉取最新消息
                if (dataArray.length() == 20) {
                    getNewestGroupMessage(groupMessageList.get(groupMessageList.size() - 1).getMessage_id(),context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests up to 20 messages from the given id with the same expand string, and feeds the
     * reply back into parseGroupMessage, which may call this method again. Failures are ignored,
     * ending the paging.
     */
    private static void getNewestGroupMessage(String id,Context context) {
        RetrofitFactory.getRetrofitService().groupMessageList(UserQueryUtil.getUserToken(), "group, sendBy", id, 20)
                .subscribe(new BaseObserver(context) {
                    @Override
                    protected void onHandleSuccess(String json) throws JSONException {
                        // 解析数据
                        parseGroupMessage(json,context);
                    }

                    @Override
                    protected void onHandleFail(String jsonObject) throws JSONException {

                    }
                });
    }
}
