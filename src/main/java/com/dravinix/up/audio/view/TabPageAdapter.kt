/*
 * Serves a fixed list of ready-made views as pager pages, with hard-coded titles that follow the
 * same order.
 */
package com.dravinix.up.audio.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class TabPageAdapter(var list: ArrayList<View>, var context: Context) : PagerAdapter() {
  var str: ArrayList<String> = ArrayList()

  init {
    str.add("练习")
    str.add("笔记")
    str.add("卡片")
  }

  /**
   * Titles hold three entries, so a list with more than three views would throw on a fourth title.
   */
  override fun getPageTitle(position: Int): CharSequence? {
    return str.get(position)
  }

  /**
   * Each page view is also its own key object, so identity comparison is enough.
   */
  override fun isViewFromObject(view: View, `object`: Any) = view == `object`

  override fun getCount(): Int = list.size
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    container.addView(list.get(position))

    return list.get(position)
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    // Removes by position from the same list, relying on the list not changing while the pager is
    // shown.
    container.removeView(list.get(position))
  }


}
