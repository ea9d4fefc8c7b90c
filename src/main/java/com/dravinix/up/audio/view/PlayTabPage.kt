/*
 * Shows three pages (method, learn and card) in an inner view pager with its own tab strip, and
 * keeps an outside TabLayout in step with it. The outside TabLayout is handed in through addView,
 * which stores it in fakerTab. From then on, picking an inner tab selects the same position
 * outside, and picking an outside tab moves the pager. refreshCardList and refreshLearnList only
 * pass data on to the page views.
 */
package com.dravinix.up.audio.view

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.media.MediaMetadataCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.dravinix.up.R

import kotlinx.android.synthetic.main.view_audio_player_item_tab.view.*

class PlayTabPage @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                            defStyleAttr: Int

                                            = -1) : RelativeLayout(context, attrs, defStyleAttr) {
  // Stays null until addView runs, so inner tab picks are not mirrored before then.
  var fakerTab: TabLayout? = null
  // Kotlin runs property initializers and the init block in declaration order, so these three
  // pages already exist when init calls initView.
  var learn = learnPage(getContext())
  var playlist = CardPage(getContext())
  var methodPage = MethodPage(getContext())

  init {

    View.inflate(context, R.layout.view_audio_player_item_tab, this)
    initView()

  }

  fun initView() {

    // The order here sets the pager positions 0, 1 and 2. It must match the titles in
    // TabPageAdapter and the tabs added in addView, because both sync listeners match tabs by
    // position alone.
    val views = ArrayList<View>()
    views.add(methodPage)
    views.add(learn)
    views.add(playlist)


    tab_page_view_page.adapter = TabPageAdapter(views, getContext())
    tab_page_tab.setupWithViewPager(tab_page_view_page)
    // Runs after setupWithViewPager so the tab views already exist to receive margins.
    setWidth(tab_page_tab)
    tab_page_tab.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {

      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {

        fakerTab?.getTabAt(tab?.position!!)?.select()

      }

    })
  }

  fun refreshCardList(articleVersionIdList: ArrayList<String>, snid: String) {
    playlist.initView(articleVersionIdList, snid)
  }

  fun refreshLearnList(metadata: MediaMetadataCompat) {

    // Only a COURSE item changes visibility here; for other types the view keeps its current
    // visibility.
    if (metadata.getString("MEDIA_TYPE").equals("COURSE")) {
      tab_page_tab.getTabAt(1)
      visibility = View.VISIBLE
    }
    methodPage.initData()
    learn.initType(metadata)

  }

  /**
   *  添加标题
   */
  fun addView(tab: TabLayout){
    // Three tabs in the same order as the pager pages, so a position on this tab matches a page
    // index.
    tab.addTab(tab.newTab().setText("练习"))
    tab.addTab(tab.newTab().setText("笔记"))
    tab.addTab(tab.newTab().setText("卡片"))

    this.fakerTab = tab
    // Runs after the three addTab calls because setWidth only changes the tab views that exist at
    // call time.
    setWidth(tab)
    tab.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {

      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        tab_page_view_page.setCurrentItem(tab!!.position)
      }

    })
  }

  /**
   * 设置指示器宽度：标签左右各留 20dp，下划线只画在标签中间
   */
  private fun setWidth(tab: TabLayout) {
    val tabStrip = tab.getChildAt(0) as ViewGroup
    // Converts 20dp to pixels, e.g. density 3.0 gives 60px on each side of every tab.
    val margin = (20 * resources.displayMetrics.density).toInt()
    for (i in 0 until tabStrip.childCount) {
      val params = tabStrip.getChildAt(i).layoutParams as ViewGroup.MarginLayoutParams
      params.leftMargin = margin
      params.rightMargin = margin
      tabStrip.getChildAt(i).layoutParams = params
    }
  }

}
