/*
 * Shows the signed-in user's purchased courses in a list and keeps each row's refund state
 * current. On create it asks the server for the time, then loads purchased courses, then refunded
 * courses in a chained request. Both responses go through parsePurchaseResponse, which appends to
 * the shared courseList that the adapter displays. A row's refund state is worked out from the
 * server time and the purchase date, and free courses get their own state. When a REFUND_APPLY
 * result reports success, the last tapped row is marked refunded, and that course's local audio
 * files and database records are deleted.
 */
package com.dravinix.up.my.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.http.RetrofitService;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.KotlinUtilsKt;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.my.PurchasedAdapter;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PurchasedActivity extends BaseActivity {

    private static final String TAG = "PurchasedActivity";
    /**
     * Intent extra key for a purchase's journal id; RefundActivity reads its journal id under this
     * key.
     */
    public static final String JOURNAL_ID = "journal_id";
    /**
     * Request code checked in onActivityResult; RefundActivity also passes it as its result code.
     */
    public static final int REFUND_APPLY = 1;
    /**
     * Extra key and value that RefundActivity sets on a successful refund and that
     * onActivityResult compares against.
     */
    public static final String REFUND_STATUS = "refund_status";
    public static final String REFUND_SUCCESS = "success";

    @BindView(R.id.purchased_title_instruction)
    ImageView purchasedTitleInstruction;
    @BindView(R.id.purchased_recycler)
    RecyclerView mPurchasedRecycler;
    //没有购买的课程时显示
    @BindView(R.id.tv_view_default)
    TextView defaultTvView;
    @BindView(R.id.purchased_title_name)
    TextView purchasedTitleName;
    @BindView(R.id.purchased_title_back)
    ImageView purchasedTitleBack;

    private PurchasedAdapter purchasedAdapter;

    /**
     * Passed to the adapter at construction and filled by parsePurchaseResponse; rows only change
     * on screen after a notify call on the adapter.
     */
    private List<PurchaseCourse> courseList = new ArrayList<>();


    /**
     * Index into courseList of the row whose more button was tapped last, which onActivityResult
     * marks as refunded and redraws.
     */
    private int itemChildClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchased);
        ButterKnife.bind(this);

        // The adapter must exist before loading starts, because the load's callbacks notify it.
        intiUI();
        initDate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result changes the list only when it carries the REFUND_APPLY request code, non-null
        // data and a status equal to REFUND_SUCCESS.
        if (requestCode == REFUND_APPLY) {
            if (data != null) {
                String refundStatus = data.getStringExtra(REFUND_STATUS);
                if (refundStatus.equals(REFUND_SUCCESS)) {
                    // Uses the index saved by the last child click. The row is updated in place
                    // and only that row is redrawn, then the course's local data is removed.
                    PurchaseCourse purchaseCourse = courseList.get(itemChildClick);
                    purchaseCourse.setRefundStatus(PurchaseCourse.REFUND_FINISH);
                    courseList.set(itemChildClick,purchaseCourse);
                    purchasedAdapter.notifyItemChanged(itemChildClick);
                    //在本地删除这门课程的数据
                    deleteCourse(purchaseCourse);
                 }
            }
        }
    }

    private void intiUI() {
        defaultTvView.setText(R.string.you_have_not_bought_the_course_yet);
        purchasedTitleName.setText(R.string.purchased);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mPurchasedRecycler.setLayoutManager(layoutManager);
        mPurchasedRecycler.setHasFixedSize(true);
        purchasedAdapter = new PurchasedAdapter(R.layout.view_purchased_item, courseList);
        mPurchasedRecycler.setAdapter(purchasedAdapter);
        // A child view tap only records the position, which onActivityResult uses later.
        purchasedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                itemChildClick = position;
            }
        });
        // A tap on the whole row opens the course screen, with the row's FindCourseItem under the
        // "findCourse" key.
        purchasedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent toCourseActivity = new Intent(PurchasedActivity.this, CourseActivityV1.class);
                toCourseActivity.putExtra("findCourse", courseList.get
                        (position).getFindCourseItem());
                startActivity(toCourseActivity);
            }
        });
    }

    private void initDate() {
        // Cleared first so that loading again does not append duplicate rows.
        courseList.clear();
        /**
         * 初始化数据
         */
        getServiceTime();
    }

    //获取服务器时间
    private void getServiceTime() {
        // With no network nothing is fetched, so checkDefault receives the still-empty list
        // together with the empty-state text view.
        if (LoginUtil.getNetWorkState()) {
            // A separate Retrofit instance is built for the timestamp request, using the factory's
            // base URL, Gson conversion and the RxJava2 call adapter.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RetrofitFactory.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
            RetrofitService retrofitService = retrofit.create(RetrofitService.class);
            // The request runs on an io thread, and the result is handled on the main thread.
            retrofitService.getTimeStap().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Exception {
                            JSONObject object = new JSONObject(jsonObject.toString());
                            // optInt gives 0 when "status" is missing, so any response other than
                            // 200 falls back to the device time from TimeUtil.timeToInt(). The
                            // course load continues either way.
                            if (object.optInt("status") == 200) {
                                JSONObject dataObject = object.getJSONObject("data");
                                int serviceTime = dataObject.optInt("timestamp");
                                getUserCourse(serviceTime);
                            } else {
                                getUserCourse(TimeUtil.timeToInt());
                            }
                        }
                    });
        }else {
            KotlinUtilsKt.checkDefault(courseList, defaultTvView);
        }
    }

    /**
     * Two requests run in sequence. The purchased list is parsed with isRefund false in doOnNext,
     * and its arrival triggers the refunded-course request, whose list is parsed with isRefund
     * true. Refunded rows are appended after purchased rows.
     */
    private void getUserCourse(final int serviceTime) {
        Log.i(TAG, "getUserCourse: " + serviceTime);
        RetrofitFactory.getRetrofitService().getUserCourse(UserQueryUtil.getUserToken(),
                "shopCourse, courseVersion")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        Log.i(TAG, "accept: " + jsonObject + "    " + Thread
                                .currentThread().getName());
                        // This runs on the main thread because it follows observeOn(mainThread);
                        // the second parse also runs on the main thread, so courseList is only
                        // appended there.
                        parsePurchaseResponse(jsonObject.toString(), serviceTime, false);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonObject, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(JsonObject jsonObject) throws Exception {
                        // The first response is not used here; it only triggers the
                        // refunded-course request with the same token and include list.
                        return RetrofitFactory.getRetrofitService().getUserRefundCourse(UserQueryUtil.getUserToken(),
                                "shopCourse, courseVersion");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        Log.i(TAG, "onHandleSuccess: " + response + "    " + Thread
                                .currentThread().getName());
                        parsePurchaseResponse(response, serviceTime, true);
                        // The adapter is refreshed once, after both lists have been parsed, and
                        // then the empty-state check runs.
                        purchasedAdapter.notifyDataSetChanged();
                        KotlinUtilsKt.checkDefault(courseList, defaultTvView);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // On failure only the empty-state check runs; the adapter is not notified.
                        KotlinUtilsKt.checkDefault(courseList, defaultTvView);
                    }
                });
    }

    /**
     * Appends one PurchaseCourse per element of data.list. A JSONException, for example from a
     * missing required key, ends parsing at that element. Rows already added stay, later ones are
     * skipped, and the error is only printed.
     */
    private void parsePurchaseResponse(String response, int serviceTime,
                                       boolean isRefund) {
        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONArray courseArray = dataObject.getJSONArray("list");

            if (courseArray != null && courseArray.length() > 0) {
                for (int i = 0; i < courseArray.length(); i++) {
                    JSONObject courseObject = (JSONObject) courseArray.get(i);
                    PurchaseCourse purchaseCourse = new PurchaseCourse();
                    purchaseCourse.setCreateAt(courseObject.getInt("created_at"));
                    purchaseCourse.setJournalId(courseObject.getString("journal_id"));
                    purchaseCourse.setPay_type(courseObject.getString("pay_type"));

                    // The state is chosen in order. A row from the refund list becomes
                    // REFUND_FINISH. Otherwise a row more than 30 days old becomes
                    // REFUND_TIME_OUT, and anything else becomes REFUND_SHOW. Example: server day
                    // 100 and purchase day 69 give 31 > 30, so REFUND_TIME_OUT; purchase day 70
                    // gives 30, so REFUND_SHOW.
                    if (isRefund) {
                        purchaseCourse.setRefundStatus(PurchaseCourse.REFUND_FINISH);
                    } else if (TimeUtil.timeToDay(serviceTime) - TimeUtil.timeToDay(courseObject.getInt("created_at")) > 30) {
                        purchaseCourse.setRefundStatus(PurchaseCourse.REFUND_TIME_OUT);
                    } else {
                        purchaseCourse.setRefundStatus(PurchaseCourse.REFUND_SHOW);
                    }

                    JSONObject shopCourseObject = courseObject.getJSONObject("shopCourse");
                    // A zero price overrides whatever state was set above, REFUND_FINISH included,
                    // so every free course ends as REFUND_FREE.
                    if (shopCourseObject.getDouble("price") == 0) {
                        purchaseCourse.setRefundStatus(PurchaseCourse.REFUND_FREE);
                    }

                    FindCourseItem findCourseItem = new FindCourseItem();
                    findCourseItem.setScid(shopCourseObject.getString("scid"));
                    findCourseItem.setCid(shopCourseObject.getString("cid"));
                    findCourseItem.setNo(shopCourseObject.getInt("no"));
                    findCourseItem.setTitle(shopCourseObject.getString("title"));
                    findCourseItem.setAbout(shopCourseObject.getString("about"));
                    // getString returns the text "null" for a JSON null, so intro and bgcolor pass
                    // through JsonUtil.parseNullObject.
                    findCourseItem.setIntro(JsonUtil.parseNullObject(shopCourseObject.getString("intro")));
                    findCourseItem.setCover(shopCourseObject.getString("cover"));
                    findCourseItem.setPrice(shopCourseObject.getString("price"));
                    findCourseItem.setProbation_type(shopCourseObject.getInt("probation_type"));
                    // probation_count is optional and defaults to 0. The other shopCourse keys are
                    // read with getInt or getString, so a missing one throws.
                    findCourseItem.setProbation_count(shopCourseObject.optInt("probation_count", 0));
                    findCourseItem.setLike(shopCourseObject.getInt("like"));
                    findCourseItem.setBg_color(JsonUtil.parseNullObject
                            (shopCourseObject.getString("bgcolor")));

                    JSONObject shopVersionObject = courseObject.getJSONObject("courseVersion");
                    JSONObject shopVersionDataObject = shopVersionObject.getJSONObject("data");
                    // cvuuids is optional; when it is absent or empty the course gets an empty
                    // card id list.
                    JSONArray cvuuidsArray = shopVersionDataObject.optJSONArray("cvuuids");
                    List<String> cardIdList = new ArrayList<>();
                    if (cvuuidsArray != null && cvuuidsArray.length() > 0) {
                        for (int j = 0; j < cvuuidsArray.length(); j++) {
                            cardIdList.add(cvuuidsArray.getString(j));
                        }
                    }
                    findCourseItem.setCardIdList(cardIdList);

                    // svids is read with getJSONArray, so a missing key throws and ends parsing as
                    // described for this method.
                    JSONArray svidsArray = shopVersionDataObject.getJSONArray("svids");
                    List<String> sectionIdList = new ArrayList<>();
                    if (svidsArray != null && svidsArray.length() > 0) {
                        for (int j = 0; j < svidsArray.length(); j++) {
                            sectionIdList.add(svidsArray.getString(j));
                        }
                    }
                    findCourseItem.setSectionVIdList(sectionIdList);

                    purchaseCourse.setFindCourseItem(findCourseItem);
                    courseList.add(purchaseCourse);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.purchased_title_back, R.id.purchased_title_instruction})
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes the screen; the instruction icon is bound but its case does
            // nothing.
            case R.id.purchased_title_back://返回上一界面
                finish();
                break;
            case R.id.purchased_title_instruction://未启用
                break;
        }
    }

    //删除已退款课程的本地数据
    private void deleteCourse(PurchaseCourse course) {
        //获取此课程下所有章节
        String courseID = course.getFindCourseItem().getCid();
        // The course's cid keys every deletion. Sections are read before their rows are deleted,
        // because their audio names are needed to find the files.
        List<Section> sectionList = SectionQueryUtil.getSectionList(courseID);
        //删除这些章节下所有音频
        for (int i = 0; i < sectionList.size(); i++) {
            Section mySection = sectionList.get(i);
            String audioName = mySection.getAudio();
            // Each section's audio file is deleted by name from the ".audio" location.
            FileUtil.deleteFile(".audio", audioName);
        }
        //删除相关数据库中对应的记录
        CourseQueryUtil.deleteCourse(courseID);
        // The remaining section, package and card records are removed by the same cid.
        SectionQueryUtil.deleteSectionByCid(courseID);
        PackageBeanQueryUtil.deletePackageByCid(courseID);
        CardUpdateUtil.deleteCardByCid(courseID);
    }
}
