/*
 * Shows a three-page full-screen image guide, then sends the user to login or the main screen.
 * onCreate saves a flag through SPUtil, then initWindow styles the window and calls initView.
 * initView builds one ImageView per entry in resList, gives them to GuideAdapter and watches
 * paging so the entry button appears on the last page. Tapping that button picks the next activity
 * from the stored user and closes the guide.
 */
package com.dravinix.up.splash

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.greendao.GreenDaoUtil
import com.dravinix.up.login.LoginActivity
import com.dravinix.up.main.MainActivity
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {

    // List order is page order, so position 2 in onPageScrolled is the last of these three images.
    val resList = arrayListOf(R.mipmap.ic_guide_icon_frist, R.mipmap.ic_guide_icon_second, R.mipmap.ic_guide_icon_third)
    // Last scroll state reported by onPageScrollStateChanged and read by onPageScrolled; the value
    // 2 is ViewPager's settling state.
    var mState: Int = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        SPUtil.saveIsFirst(true)
        initWindow()
    }

    fun initWindow() {
        // The fullscreen flag and transparent status bar apply only from API 21 on; initView still
        // runs on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
        initView()
    }

    fun initView() {
        guide_page.layoutParams.height = 1920
        val views: ArrayList<ImageView> = ArrayList()
        // Inserting at i keeps each list index equal to its pager position, which GuideAdapter
        // relies on.
        for (i in resList.indices step (1)) {
            val image = ImageView(this)
            image.setBackgroundResource(resList[i])
            views.add(i, image)
        }
        guide_page.adapter = GuideAdapter(views)
        guide_page.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                mState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Show the entry button only while settling on the last page
                if (mState == 2) {
                    guide_user.visibility = if (position == 2) View.VISIBLE else View.GONE
                }
            }

            override fun onPageSelected(position: Int) {

            }
        })
        guide_user.setOnClickListener {
            intentToActivity()
        }
    }

    private fun intentToActivity() {
        val user = GreenDaoUtil.getUser()
        // Login opens only when the stored user has no token and there is no tourist record;
        // either one leads to MainActivity.
        if (TextUtils.isEmpty(user.token) && UserQueryUtil.getTourist() == null) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("from", "splash")
            startActivity(intent)
        }
        // Finishing the guide keeps Back from returning to it.
        finish()
    }
}
