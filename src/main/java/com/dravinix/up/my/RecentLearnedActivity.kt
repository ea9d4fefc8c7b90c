/*
 * Lists recently learned courses passed in through the intent and opens a course when a row is
 * tapped. initUI reads the serialized Course list and hands it to PersonalAdapter in
 * RECENT_LEARNED mode, whose click listener calls back into toCourseActivity.
 */
package com.dravinix.up.my

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.find.CourseActivityV1
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.greendao.entity.Course
import kotlinx.android.synthetic.main.activity_my_recent_learned.*

import java.util.ArrayList

class RecentLearnedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_recent_learned)
        initUI()
    }

    fun initUI() {
        title_image_tv_name.setText(R.string.studying)
        title_image_iv_left.visibility = View.VISIBLE
        title_image_iv_left.setOnClickListener { finish()}
        recent_learned_rv.layoutManager = LinearLayoutManager(this)
        // A missing learnData extra makes this cast fail, since null cannot become a non-null
        // ArrayList.
        val learnData = intent.getSerializableExtra("learnData") as ArrayList<Course>
        recent_learned_rv.adapter= PersonalAdapter(R.layout.recycler_item_recent_learned,learnData,PersonalAdapter.RECENT_LEARNED)
    }

    fun toCourseActivity(course: Course) {
        val intent = Intent(this, CourseActivityV1::class.java)
        // with fills a new FindCourseItem from the course, mapping background_color to bg_color,
        // and returns it as the extra that CourseActivityV1 receives.
        intent.putExtra("findCourse", with(FindCourseItem()) {
            cid = course.cid
            cover = course.cover
            title = course.title
            intro = course.intro
            about = course.about
            bg_color = course.background_color
            price = course.price
            this
        })
        this.startActivity(intent)
    }
}
