/*
 * Keeps static references to a StudyFragment and a CourseActivityV1 registered through set, which
 * starts UpdatePurchasedService for either one. start later calls the fragment's initData once and
 * then drops the fragment reference.
 */
package com.dravinix.up.main

import android.content.Intent
import com.dravinix.up.find.CourseActivityV1
import com.dravinix.up.study.fragment.StudyFragment

object AgencyCallBack {

    var mFragment: StudyFragment? = null
    var mActivity: CourseActivityV1? = null

    fun <T> set(t: T) {
        if (t is StudyFragment) {
            mFragment = t
            mFragment?.apply {
                // The fragment must be attached to an activity, or activity!! throws.
                activity!!.startService(Intent(this.activity, UpdatePurchasedService::class.java))
            }
        } else if (t is CourseActivityV1) {
            mActivity = t
            mActivity?.apply {
                startService(Intent(mActivity, UpdatePurchasedService::class.java))
            }
        }
    }

    fun start() {
        mFragment?.apply {
            initData()
            mFragment = null
        }
    }

}
