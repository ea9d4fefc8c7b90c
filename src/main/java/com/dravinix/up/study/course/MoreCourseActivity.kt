/*
 * Shows a new FindFragment in the more_course_ll container each time onCreate runs, replacing
 * whatever fragment that container already holds.
 */
package com.dravinix.up.study.course

import android.os.Bundle

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.find.fragment.FindFragment

class MoreCourseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page_more_course)
        supportFragmentManager.beginTransaction().replace(R.id.more_course_ll, FindFragment()).commit()
    }
}
