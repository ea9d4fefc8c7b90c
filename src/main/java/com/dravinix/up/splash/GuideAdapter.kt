/*
 * Pages a fixed list of prebuilt ImageViews; instantiateItem adds each view and returns it as its
 * own page key, which isViewFromObject matches by equality.
 */
package com.dravinix.up.splash

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class GuideAdapter(var list: ArrayList<ImageView>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(list[position])
        return list[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removal is by position, so the list must not change while the pager is showing it.
        container.removeView(list[position])
    }
}
