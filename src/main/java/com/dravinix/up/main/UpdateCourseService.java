/*
 * Brings locally stored courses up to date with the server when the service is started. Each local
 * course's cid and version number go to an upgrade request, and the diff it returns drives three
 * stages: section changes, course-level card changes and a refresh of the course's own fields.
 * Deletions are applied to the database at once. Added and updated sections and cards are fetched
 * in batches by their version ids and then inserted or updated, and card HTML is saved to storage.
 * The field sectionCardList is shared by every course being checked, and all follow-up requests
 * finish asynchronously in their own callbacks.
 */
package com.dravinix.up.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.Section;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更新课程服务
 */
public class UpdateCourseService extends Service {
    private static final String TAG = "UpdateCourseService";
    /**
     * Pairs of section snid and card cvuuid collected while section responses are parsed. It is
     * cleared at the start of each changeSection call and appended to in parseSectionResponse, and
     * the same list is shared by all courses handled in one check.
     */
    private List<SectionCard> sectionCardList = new ArrayList<>();

    /**
     * Flag passed through getSection/getCard into the parse methods: ADD builds new entities and
     * inserts them, while UPDATE loads the existing rows and overwrites them.
     */
    private static final int ADD = 1;
    private static final int UPDATE = 2;

    /**
     * Started, not bound: returning null means clients cannot bind to this service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each start runs a full check again, so starting the service twice sends the upgrade requests
     * twice.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkUpdate();
        // Runs alongside the course check and does not wait for it.
        UpdateGuidePackage.INSTANCE.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        List<Course> courseList = CourseQueryUtil.getCourseList();
        // The service stops itself only when no course is stored. When courses exist nothing here
        // calls stopSelf, so the service keeps running after the requests finish.
        if (courseList.size() > 0) {
            for (final Course course : courseList) {
                // One upgrade request per course, sent with the local version number so the server
                // can reply with the diff since that version. The course is captured by the
                // callback, so each response is applied to the course it was asked for.
                RetrofitFactory.getRetrofitService().upgradeCourse(UserQueryUtil.getUserToken(), course.getCid(), course.getNo())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(String result) throws JSONException {
                                parseCourseResponse(result, course);
                            }

                            @Override
                            protected void onHandleFail(String result) throws JSONException {
                                Log.i(TAG, "onHandleFail: 下拉已购课程失败" + result);
                            }
                        });
            }
        } else {
            stopSelf();
        }
    }

    /**
     * 解析课程更新结果
     *
     * @param result result
     * @param course course
     */
    private void parseCourseResponse(String result, Course course) {
        try {
            JSONObject object = new JSONObject(result);
            // Only an object in data is treated as an update. Any other value leaves the course
            // untouched and nothing further is requested.
            if (object.get("data") instanceof JSONObject) {
                JSONObject dataObject = object.getJSONObject("data");
                // getJSONObject and getJSONArray throw when a key is missing, so a partial
                // response stops at the first missing key and lands in the catch below. Steps
                // already done, such as section deletions, are not undone by this method.
                JSONObject sectionDiffObject = dataObject.getJSONObject("sectionDiff");
                changeSection(course, sectionDiffObject);

                // Top-level card diff: passing a null snid marks these cards as belonging to the
                // course itself rather than to a section (see changeCard and
                // parseCardAddResponse).
                JSONObject cardDiffObject = dataObject.getJSONObject("cardDiff");
                changeCard(course, cardDiffObject, null);

                JSONObject courseVersionObject = dataObject.getJSONObject("courseVersion");
                // The value is not kept, but getString throws if cvid is absent, which skips the
                // course refresh below.
                courseVersionObject.getString("cvid");
                int no = courseVersionObject.getInt("no");
                // Passes the new version number, but the course fields, including no, are then
                // taken from the shop course view response in parseCourseDataResponse.
                changeCourse(course, no);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills course fields straight from a JSON object and saves them. Every field except intro is
     * read with getString, so any missing field throws before the database update happens.
     */
    private void changeCourse(Course course, JSONObject object, int no) throws JSONException {
        course.setNo(no);
        course.setTitle(object.getString("title"));
        course.setAbout(object.getString("about"));
        course.setIntro(object.optString("intro"));
        course.setCover(object.getString("cover"));
        course.setAuthorship(object.getString("authorship"));
        course.setAuthorship_info(object.getString("authorship_info"));
        CourseQueryUtil.updateCourse(course);
        Log.i(TAG, "changeCourse: ");
    }

    /**
     * Fetches the current course view from the server and applies it in the callback. Failures are
     * ignored, so the course keeps its old version number and will be diffed again on the next
     * start.
     */
    private void changeCourse(final Course course, int no) throws JSONException {
        RetrofitFactory.getRetrofitService()
                .getShopCourseView(UserQueryUtil.getUserToken(), course.getCid(), "")
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String result) throws JSONException {
                        parseCourseDataResponse(course, result);
                    }

                    @Override
                    protected void onHandleFail(String result) throws JSONException {
                    }
                });
    }

    /**
     * 解析课程数据结果
     *
     * @param course course
     * @param result result
     */
    private void parseCourseDataResponse(Course course, String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject dataObject = object.getJSONObject("data");
            // optInt and optString never throw on absent keys; a missing field becomes 0 or "" and
            // overwrites the stored value rather than keeping it.
            course.setNo(dataObject.optInt("no"));
            course.setTitle(dataObject.optString("title"));
            course.setAbout(dataObject.optString("about"));
            course.setIntro(dataObject.optString("intro"));
            course.setCover(dataObject.optString("cover"));
            course.setAuthorship(dataObject.optString("authorship"));
            course.setAuthorship_info(dataObject.optString("authorship_info"));
            CourseQueryUtil.updateCourse(course);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章
     *
     * @param course           Course
     * @param sectionDiffObject sectionDiff
     */
    private void changeSection(Course course, JSONObject sectionDiffObject) throws JSONException {
        // Cleared per call, so entries collected for an earlier course are dropped when another
        // course's section diff arrives.
        sectionCardList.clear();

        // Deleted sections: each section row is removed by snid, and the card diff nested in that
        // entry is applied with the section's snid so its cards are deleted per section.
        JSONArray sectionDelArray = sectionDiffObject.getJSONArray("del");
        if (sectionDelArray != null && sectionDelArray.length() > 0) {
            for (int i = 0; i < sectionDelArray.length(); i++) {
                JSONObject delObject = sectionDelArray.getJSONObject(i);
                String snid = delObject.getString("snid");
                SectionQueryUtil.deleteSectionBySnid(snid);
                JSONObject cardDiffObject = delObject.getJSONObject("cardDiff");
                changeCard(course, cardDiffObject, snid);
            }
        }

        // Added sections: nested card diffs are applied one section at a time, while the section
        // contents are fetched in a single batch request using all collected svids.
        JSONArray sectionAddArray = sectionDiffObject.getJSONArray("add");
        if (sectionAddArray != null && sectionAddArray.length() > 0) {
            List<String> sectionVidList = new ArrayList<>();
            for (int i = 0; i < sectionAddArray.length(); i++) {
                JSONObject addObject = sectionAddArray.getJSONObject(i);
                String snid = addObject.getString("snid");
                String svid = addObject.getString("svid");
                sectionVidList.add(svid);
                JSONObject cardDiffObject = addObject.getJSONObject("cardDiff");
                changeCard(course, cardDiffObject, snid);
            }
            // The ADD request is sent before the UPDATE one below, but their responses are handled
            // in whatever order they return.
            getSection(sectionVidList, course, ADD);
        }

        JSONArray sectionUpdateArray = sectionDiffObject.getJSONArray("update");
        if (sectionUpdateArray != null && sectionUpdateArray.length() > 0) {
            List<String> sectionList = new ArrayList<>();
            for (int i = 0; i < sectionUpdateArray.length(); i++) {
                JSONObject updateObject = sectionUpdateArray.getJSONObject(i);
                String snid = updateObject.getString("snid");
                String svid = updateObject.getString("svid");
                sectionList.add(svid);
                JSONObject cardDiffObject = updateObject.getJSONObject("cardDiff");
                changeCard(course, cardDiffObject, snid);
            }
            // Sections whose snid is not stored locally are skipped in parseSectionResponse, so an
            // update never creates a new section.
            getSection(sectionList, course, UPDATE);
        }

    }

    /**
     * 获取文章内容
     *
     * @param sectionVidList sectionVidList
     */
    private void getSection(List<String> sectionVidList, final Course course, final int flag) {
        // Builds the request body from the version ids, for example ["v1","v2"] becomes
        // {"svid":["v1","v2"]}. If building fails the exception is only printed and an empty
        // object is sent.
        JSONObject sectionObject = new JSONObject();
        try {
            JSONArray sectionArray = new JSONArray();
            for (int i = 0; i < sectionVidList.size(); i++) {
                sectionArray.put(sectionVidList.get(i));
            }
            sectionObject.put("svid", sectionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType MEDIA_TYPE_TEXT = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_TEXT, sectionObject.toString());

        // The last argument asks the server to include each section's articleVersion, which
        // parseSectionResponse reads as avid and aid.
        RetrofitFactory.getRetrofitService()
                .getSection(UserQueryUtil.getUserToken(), requestBody, "articleVersion")
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String result) throws JSONException {
                        parseSectionResponse(result, course, flag);
                    }

                    @Override
                    protected void onHandleFail(String result) throws JSONException {

                    }
                });
    }

    /**
     * The data object is keyed by arbitrary ids. Each value carries the section's snid, its fields
     * under data and its article version, and all sections are written in one batch at the end.
     */
    private void parseSectionResponse(String result, Course course, int flag) throws JSONException {
        JSONObject object = new JSONObject(result);
        JSONObject dataObject = object.getJSONObject("data");
        Iterator<String> iterator = dataObject.keys();
        List<Section> sectionList = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject sectionObject = dataObject.getJSONObject(key);
            JSONObject sectionDataObject = sectionObject.getJSONObject("data");
            String snid = sectionObject.getString("snid");
            // In UPDATE mode a section with no local row is skipped, so the getSection call below
            // never returns null in that branch.
            if (flag == UPDATE) {
                Section updateSection = SectionQueryUtil.getSection(snid);
                if (updateSection==null){
                    continue;
                }
            }
            Section section;
            if (flag == ADD) {
                section = new Section();
            } else {
                section = SectionQueryUtil.getSection(snid);
            }
            // The course title is copied onto each section, so sections show the title the course
            // held at this moment; a later course refresh does not change it here.
            section.setCid(course.getCid());
            section.setSnid(snid);
            section.setTitle(sectionDataObject.getString("title"));
            section.setAudio(sectionDataObject.getString("audio"));
            section.setCover(sectionDataObject.getString("cover"));
            section.setAll_time(sectionDataObject.getInt("duration"));
            section.setRank(sectionDataObject.getInt("rank"));
            section.setCourse_title(course.getTitle());

            JSONObject articleObject = sectionObject.getJSONObject("articleVersion");
            section.setAvid(articleObject.optString("avid"));
            section.setAid(articleObject.optString("aid"));

            // Each card version id listed for the section is recorded in sectionCardList with this
            // section's snid, giving cuuid-free pairs.
            JSONArray cardArray = sectionDataObject.getJSONArray("cvuuids");
            if (cardArray != null && cardArray.length() > 0) {
                List<String> cardID = new ArrayList<>();
                for (int i = 0; i < cardArray.length(); i++) {
                    cardID.add(cardArray.getString(i));
                    SectionCard sectionCard = new SectionCard(snid, cardArray.getString(i));
                    sectionCardList.add(sectionCard);
                }
            }
            sectionList.add(section);
        }
        //add
        if (flag == ADD) {
            // Any other flag value would build the list and save nothing.
            SectionQueryUtil.insertAllSection(sectionList);
        }
        //update
        else if (flag == UPDATE) {
            SectionQueryUtil.updateAllSection(sectionList);
        }

    }

    /**
     * 获取新卡片数据
     * 更新后的数据  需要判断删除还是添加
     * 判断删除还是添加的依据 是  卡片 次索引 snid
     *
     * @param course        course
     * @param cardDiffObject cardDiffObject
     * @param snid           snid
     */
    private void changeCard(final Course course, JSONObject cardDiffObject, final String snid) throws JSONException {
        // Deleted cards: with a section snid only that section's card row is removed, while the
        // course-level diff (snid null) deletes by cuuid alone. The cvuuid read is discarded but
        // getString still throws if it is absent.
        JSONArray delCardArray = cardDiffObject.getJSONArray("del");
        if (delCardArray != null && delCardArray.length() > 0) {
            for (int i = 0; i < delCardArray.length(); i++) {
                JSONObject cardObject = delCardArray.getJSONObject(i);
                cardObject.getString("cvuuid");
                String cuuid = cardObject.getString("cuuid");
                if (snid != null) {
                    CardUpdateUtil.deleteCardWhenUpdate(cuuid, snid);
                } else {
                    CardUpdateUtil.deleteCardByCuuid(cuuid);
                }
            }
        }

        // Added cards are collected as version id and card id pairs, and one getCoursePackage
        // request per diff supplies the puuid stamped on every new card.
        JSONArray addCardArray = cardDiffObject.getJSONArray("add");
        if (addCardArray != null && addCardArray.length() > 0) {

            final List<CardIdBean> cardIDList = new ArrayList<>();
            for (int i = 0; i < addCardArray.length(); i++) {
                JSONObject addCardObject = addCardArray.getJSONObject(i);
                String cuuid = addCardObject.getString("cuuid");
                String cvuuid = addCardObject.getString("cvuuid");
                CardIdBean cardIdBean = new CardIdBean(cvuuid, cuuid);
                cardIDList.add(cardIdBean);
            }

            // Built before the request so the callback has the course id and snid for each card
            // without reading the diff again.
            final List<CardAllID> cardAllIDList = cardBelongPart(course, cardIDList, snid);
            RetrofitFactory.getRetrofitService().getCoursePackage(UserQueryUtil.getUserToken(), course.getCid())
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String result) throws JSONException {
                            JSONObject object = new JSONObject(result);
                            JSONObject dataObject = object.getJSONObject("data");
                            String puuid = dataObject.getString("puuid");
                            getCard(cardAllIDList, ADD, puuid, snid);
                        }

                        @Override
                        protected void onHandleFail(String result) throws JSONException {

                        }
                    });
        }

        // Updated cards follow the same path as added ones, with their own package request, and
        // only existing local rows are rewritten.
        JSONArray updateCardArray = cardDiffObject.getJSONArray("update");
        if (updateCardArray != null && updateCardArray.length() > 0) {

            final List<CardIdBean> cardList = new ArrayList<>();
            for (int i = 0; i < updateCardArray.length(); i++) {
                JSONObject updateCardObject = updateCardArray.getJSONObject(i);
                String cuuid = updateCardObject.getString("cuuid");
                String cvuuid = updateCardObject.getString("cvuuid");
                CardIdBean cardIdBean = new CardIdBean(cvuuid, cuuid);
                cardList.add(cardIdBean);
            }

            final List<CardAllID> cardAllIDList = cardBelongPart(course, cardList, snid);
            RetrofitFactory.getRetrofitService().getCoursePackage(UserQueryUtil.getUserToken(), course.getCid())
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String result) throws JSONException {
                            JSONObject object = new JSONObject(result);
                            JSONObject dataObject = object.getJSONObject("data");
                            String puuid = dataObject.getString("puuid");
                            getCard(cardAllIDList, UPDATE, puuid, snid);
                        }

                        @Override
                        protected void onHandleFail(String result) throws JSONException {

                        }
                    });
        }
    }

    /**
     * Wraps each id pair with the course id and the given snid. The snid may be null for
     * course-level cards, and an empty input gives an empty list.
     */
    private List<CardAllID> cardBelongPart(Course course, List<CardIdBean> cardList, String snid) {
        List<CardAllID> cardAllIDList = new ArrayList<>();
        for (int i = 0; i < cardList.size(); i++) {
            CardIdBean cardIdBean = cardList.get(i);
            CardAllID cardAllID = new CardAllID();
            cardAllID.setCid(course.getCid());
            cardAllID.setCuuid(cardIdBean.getCuuid());
            cardAllID.setCvuuid(cardIdBean.getCvuuid());
            cardAllID.setSnid(snid);
            cardAllIDList.add(cardAllID);
        }
        return cardAllIDList;
    }

    /**
     * 获取卡片内容
     *
     * @param cardAllIDList cardAllIDList
     * @param flag          flag
     * @param puuid         puuid
     * @param snid          snid
     */
    private void getCard(List<CardAllID> cardAllIDList, final int flag, final String puuid, final String snid) {
        // Only the cvuuid of each entry is sent, as {"cvuuid":[...]}. The snid and puuid travel to
        // the parser through the callback rather than the request.
        JSONObject cardObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < cardAllIDList.size(); i++) {
                jsonArray.put(cardAllIDList.get(i).getCvuuid());
            }
            cardObject.put("cvuuid", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType MEDIA_TYPE_TEXT = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, cardObject.toString());
        RetrofitFactory.getRetrofitService().getShopCard(UserQueryUtil.getUserToken(), body)
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String result) throws JSONException {
                        parseCardAddResponse(result, snid, puuid, flag);
                    }

                    @Override
                    protected void onHandleFail(String result) throws JSONException {

                    }
                });
    }

    /**
     * Builds Card rows from the card contents response. One card can relate to several sections,
     * so each cardRelates entry is checked, and only the one whose snid matches sid is stored.
     */
    private void parseCardAddResponse(String result, String sid, String puuid, int flag) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject dataObject = object.getJSONObject("data");
            List<Card> cardList = new ArrayList<>();
            Iterator iterator = dataObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                JSONObject cardObject = dataObject.getJSONObject(key);
                JSONArray cardRelatesList = cardObject.getJSONArray("cardRelates");
                for (int i = 0; i < cardRelatesList.length(); i++) {
                    JSONObject cardRelates = cardRelatesList.getJSONObject(i);
                    String snid = cardRelates.optString("snid");
                    // A null sid means course-level cards and is matched against "". optString
                    // also returns "" for a missing snid, so with sid null a relate without a snid
                    // matches, while one with snid "s1" is skipped.
                    if (snid.equals(sid == null ? "" : sid)) {
                        String cuuid = cardObject.getString("cuuid");
                        // In UPDATE mode a card must already exist for this cuuid and snid,
                        // otherwise it is skipped, so updates never insert cards.
                        if (flag==UPDATE && CardQueryUtil.getCardByCuuidAndSnid(cuuid,snid)==null){
                            continue;
                        }
                        Card card;
                        if (flag == ADD) {
                            card = new Card();
                        } else {
                            card = CardQueryUtil.getCardByCuuidAndSnid(cuuid, snid);
                        }
                        JSONObject section = null;
                        // optString gives "" for a missing key and "null" for a JSON null, so both
                        // cases are treated as having no section.
                        if (cardRelates.optString("section").equals("") || cardRelates.optString("section").equals("null")) {
                            section = null;
                        } else {
                            section = cardRelates.getJSONObject("section");
                        }
                        // Cards with no section get an empty section name rather than null.
                        card.setSectionName(section != null ? section.optString("title"):"");
                        card.setCuuid(cuuid);
                        card.setSnid(snid);
                        card.setCid(cardRelates.optString("cid"));
                        card.setPuuid(puuid);

                        JSONObject data = cardObject.getJSONObject("data");
                        card.setTitle(data.getString("title_pure"));
                        card.setContent(data.getString("content_pure"));
                        card.setRefer_url(data.getString("refer_url"));
                        card.setImage(data.getString("image"));
                        card.setBack_image(data.getString("back_image"));
                        card.setRank(cardRelates.getInt("rank"));
                        // The front and back HTML are written to storage under names built from
                        // the cuuid, such as "abc_front" and "abc_back", separate from the
                        // database row.
                        FileUtil.saveStringToSD("html", cuuid + "_front", data.getString("front_html"));
                        FileUtil.saveStringToSD("html", cuuid + "_back", data.getString("back_html"));
                        cardList.add(card);
                    }
                }

            }
            // The batch is written even when it is empty; a JSONException partway leaves any HTML
            // files already written but saves no cards.
            if (flag == ADD) {
                CardUpdateUtil.insertAllCard(cardList);
            } else if (flag == UPDATE) {
                CardUpdateUtil.updateAllCard(cardList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a section snid and card cvuuid pair. The constructor does not set cuuid, so it stays
     * null unless the setter is called.
     */
    class SectionCard {
        private String snid;
        private String cvuuid;
        private String cuuid;

        public SectionCard(String snid, String cvuuid) {
            this.snid = snid;
            this.cvuuid = cvuuid;
        }

        public String getSnid() {
            return snid;
        }

        public void setSnid(String snid) {
            this.snid = snid;
        }

        public String getCvuuid() {
            return cvuuid;
        }

        public void setCvuuid(String cvuuid) {
            this.cvuuid = cvuuid;
        }

        public String getCuuid() {
            return cuuid;
        }

        public void setCuuid(String cuuid) {
            this.cuuid = cuuid;
        }
    }

    /**
     * Version id and card id pair read from a card diff entry, before the course and section are
     * attached.
     */
    class CardIdBean {
        private String cvuuid;
        private String cuuid;

        public CardIdBean(String cvuuid, String cuuid) {
            this.cvuuid = cvuuid;
            this.cuuid = cuuid;
        }

        public String getCvuuid() {
            return cvuuid;
        }

        public void setCvuuid(String cvuuid) {
            this.cvuuid = cvuuid;
        }

        public String getCuuid() {
            return cuuid;
        }

        public void setCuuid(String cuuid) {
            this.cuuid = cuuid;
        }
    }

    /**
     * Card ids with the owning course cid and section snid, built by cardBelongPart; snid is null
     * for course-level cards.
     */
    class CardAllID {
        private String cid;
        private String cuuid;
        private String cvuuid;
        private String snid;

        public String getSnid() {
            return snid;
        }

        public void setSnid(String snid) {
            this.snid = snid;
        }

        public String getCvuuid() {
            return cvuuid;
        }

        public void setCvuuid(String cvuuid) {
            this.cvuuid = cvuuid;
        }

        public String getCuuid() {
            return cuuid;
        }

        public void setCuuid(String cuuid) {
            this.cuuid = cuuid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }
    }
}
