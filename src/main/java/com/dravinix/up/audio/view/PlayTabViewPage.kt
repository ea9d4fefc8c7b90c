/*
 * A ViewPager that forces its height to the tallest child, but never less than the screen height.
 * maxHeight is kept between measure passes. While online it can only grow. When offline it is
 * reset to the screen height first.
 */
package com.dravinix.up.audio.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.login.LoginUtil

class PlayTabViewPage : ViewPager {
  var maxHeight: Int = 0

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (!LoginUtil.getNetWorkState()) {
      maxHeight = UIUtil.getScreenHeight()
    }
    val childCount = childCount
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      // Measuring with an UNSPECIFIED height lets each page report its full content height instead
      // of being clipped to the pager.
      child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
          MeasureSpec.UNSPECIFIED))//计算子view的尺寸
      val h = child.measuredHeight
      if (h > maxHeight) {
        maxHeight = h
      }
    }

    if (maxHeight < UIUtil.getScreenHeight()) {
      maxHeight = UIUtil.getScreenHeight()
    }
    // EXACTLY makes the pager take the computed height. For example, pages of 1500 and 2600px on a
    // 1920px screen give 2600px.
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
  }
}
