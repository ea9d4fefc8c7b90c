/*
 * Writes a found course and its sections into the local database, then fetches the course's
 * package and its cards from the server. The course and each section are inserted when no row with
 * the same cid or snid exists, and updated otherwise. Each section is written with status
 * SECTION_NO_LEARN. After the local writes, a package request stores a PackageBean for the course
 * and then starts the card download for that package's puuid. The card request takes its observer
 * context from the static mContext, which only saveToLoaclList sets, so that method must run
 * first.
 */
package com.dravinix.up.find;

import android.content.Context;

import com.dravinix.up.R;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.CourseDataJsonUtil;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.greendao.entity.Section;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存数据到本地工具类
 */

public class SaveCourseDataUtil {
    /**
     * Static state holds the latest call's application context. The package callback uses the cid
     * of the course saved by its own call.
     */
    public static Context mContext;

    /**
     * The database writes run on the calling thread before any request is issued; only the two
     * requests run on the io scheduler, with their callbacks on the main thread.
     */
    public static void saveToLoaclList(FindCourseItem item, List<FindSectionBean> beanList, final Context context) {
        // Storing the application context means the static field holds no Activity.
        mContext = context.getApplicationContext();
        final Course course = new Course();
        course.setCid(item.getCid());
        course.setTitle(item.getTitle());
        course.setNo(item.getNo());
        course.setCover(item.getCover());
        course.setAbout(item.getAbout());
        course.setIntro(item.getIntro());
        course.setBackground_color(item.getBg_color());
        // Existence is checked by cid, so saving the same course twice updates its row instead of
        // adding a second one.
        if (CourseQueryUtil.getCourse(item.getCid()) == null) {
            CourseQueryUtil.insertCourse(course);
        } else {
            CourseQueryUtil.updateCourse(course);
        }
        //本地保存列表
        for (FindSectionBean section : beanList) {
            Section DaoSection = new Section();
            DaoSection.setSnid(section.getSection().getSnid());
            DaoSection.setCid(section.getSection().getCid());
            DaoSection.setAudio(section.getSection().getAudio());
            DaoSection.setAll_time(section.getSection().getAll_time());
            DaoSection.setAudio_size(section.getSection().getAudio_size());
            // Every section row written here, new or existing, carries the not-learned status.
            DaoSection.setStatus(GreenDaoConstant.SECTION_NO_LEARN);
            DaoSection.setCover(section.getSection().getCover());
            DaoSection.setTitle(section.getSection().getTitle());
            DaoSection.setAid(section.getSection().getAid());
            DaoSection.setAvid(section.getSection().getAvid());
            if (SectionQueryUtil.getSection(DaoSection.getSnid()) == null) {
                SectionQueryUtil.insertSection(DaoSection);
            } else {
                SectionQueryUtil.updateSection(DaoSection);
            }
        }

        RetrofitFactory.getCacheRetrofitService().getCoursePackage(UserQueryUtil.getUserToken(), course.getCid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(context) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        JSONObject obj = new JSONObject(response);
                        // getJSONObject, getString and getInt throw when a field is missing or has
                        // the wrong type. A response without title, updated_at or puuid therefore
                        // stores no package and starts no card download.
                        JSONObject mData = obj.getJSONObject("data");
                        PackageBean packageBean = new PackageBean();
                        packageBean.setCid(course.getCid());
                        packageBean.setTitle(mData.getString("title"));
                        // The package is stored with belong 0 and with its rank taken from the
                        // updated_at value.
                        packageBean.setBelong(0);
                        packageBean.setRank(mData.getInt("updated_at"));
                        packageBean.setPuuid(mData.getString("puuid"));
                        PackageBeanQueryUtil.insertPackage(packageBean);//存入Package
                        getShopPackageCard(mData.getString("puuid"), course.getCid());
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                    }
                });

    }

    /**
     * 下载课程包的卡片数据
     */
    private static void getShopPackageCard(final String puuid, final String cid) {
        // puuid and cid are passed in rather than read from static state, so the parsed cards are
        // filed under this call's package and course. A failed download shows the card download
        // failure toast.
        RetrofitFactory.getCacheRetrofitService().syncDownCourseCard(UserQueryUtil.getUserToken(), puuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        CourseDataJsonUtil.parseCourseCardResponse(response, puuid, cid);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(R.string.course_card_down_fail);
                    }
                });
    }

}
