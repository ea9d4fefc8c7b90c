/*
 * Shows a group's page: it reads the group id and identity from the launching intent, requests the
 * group's details over HTTP to fill the header, and hands the dynamics list to GroupDynamicsData.
 * initIntent runs before initView, so both requests start before any click listener exists. Only
 * the details callback fills mGroupBean, which the share popup and the information screen read.
 * Until that callback runs, they get a bean with default values.
 */
package com.dravinix.up.group.detail

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.ActivityManagerUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.HttpUtil
import com.dravinix.up.common.utils.UIUtil
import com.dravinix.up.common.views.SharePopupWindow
import com.dravinix.up.find.UpScrollView
import com.dravinix.up.group.model.GroupBean
import com.dravinix.up.group.model.GroupDynamicsData
import com.dravinix.up.group.model.GroupNoteBean
import com.makeramen.roundedimageview.RoundedImageView

import org.json.JSONException
import org.json.JSONObject

class GroupDynamicsActivity : BaseActivity() {
    val GROUP_BUNDLE = "group_bundle"
    val GROUP_ID = "group_id"
    val GROUP_IDENTITY = "group_identity"
    var groupId = ""
    var groupIdentity = 0
    var noteList = ArrayList<GroupNoteBean>()
    var mGroupBean = GroupBean()
    /**
     * Scroll distance in pixels over which the title bar fades in. Alpha is offset divided by this
     * value, so an offset of 170 dp gives alpha 0.5.
     */
    var value = UIUtil.dp2px(340f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grounp_dynamics)
        initIntent()
        initView()
    }

    fun initIntent() {
        // Without the bundle, groupId stays "" and groupIdentity stays 0, and both requests below
        // still run with those values.
        if (intent != null && intent.getBundleExtra(GROUP_BUNDLE) != null) {
            val bundle = intent.getBundleExtra(GROUP_BUNDLE)
            groupId = bundle.getString(GROUP_ID)
            groupIdentity = bundle.getInt(GROUP_IDENTITY)
        }
        getGrounpData()
        getGrounpDynamics()
    }

    fun initView() {
        UIUtil.setStatusBarColor(this, 0)
        findViewById<ImageView>(R.id.group_dynamics_title_back).setOnClickListener { v -> finish() }
        findViewById<ImageView>(R.id.group_dynamics_title_share).setOnClickListener { v -> share() }
        // The bean is passed as it is at click time, so a click before the details response
        // arrives sends unfilled fields.
        findViewById<ImageView>(R.id.group_dynamics_title_menu).setOnClickListener { v ->
            val groupIntent = Intent(this, GroupInformationActivity::class.java).apply {
                putExtra("group_bean", mGroupBean)
            }
            ActivityManagerUtil.getInstance().pushActivity(this)
            startActivity(groupIntent)
        }
        // Fade the title bar in while scrolling through the header area
        findViewById<UpScrollView>(R.id.grounp_dynamics_sv).setOnScrollLister { h ->
            if (h < value) {
                // Below the threshold, this runs on every scroll event and recomputes the alpha
                // each time.
                UIUtil.setStatusBarTextColor(this@GroupDynamicsActivity, false)
                findViewById<RelativeLayout>(R.id.group_dynamics_title).run {
                    alpha = (h.toFloat() / value)
                }
            } else {
                // Checking the current alpha means the opaque state and the status bar text switch
                // are applied once on crossing the threshold, not on every later event.
                if (findViewById<RelativeLayout>(R.id.group_dynamics_title).alpha != 1f) {
                    findViewById<RelativeLayout>(R.id.group_dynamics_title).alpha = 1f
                    UIUtil.setStatusBarTextColor(this@GroupDynamicsActivity, true)
                }

            }
        }

    }

    fun share() {
        SharePopupWindow(this, mGroupBean).run {
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        }
    }

    fun getGrounpData() {
        var obsble = HttpUtil.normal().groupView(UserQueryUtil.getUserToken(), groupId, "")
        // parseResponse must run before initTitle because initTitle reads mGroupBean; errors are
        // ignored, so the header stays blank on failure.
        HttpUtil.sendOnLc(obsble, { s ->
            parseResponse(s)
            initTitle()
        }, { err -> })

    }

    fun getGrounpDynamics() {
        // A fresh GroupDynamicsData loads the list itself, keyed by groupId.
        GroupDynamicsData().initRecyclerView(groupId, findViewById(R.id.group_dynamics_list))
    }

    private fun parseResponse(dataObject: JSONObject) {
        try {
            val groupObject = dataObject
            // gid and identity come from the intent rather than the response; a missing key yields
            // "" for strings and 0 for ints.
            mGroupBean.apply {
                gid = groupId
                identity = groupIdentity
                code = groupObject.optString("code")
                title = groupObject.optString("title")
                members = groupObject.optInt("member")
                avatar = groupObject.optString("avatar")
                about = groupObject.optString("about")
                tag = groupObject.optString("tag")
                need_validate = groupObject.optInt("need_validate")

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun initTitle() {
        GlideUtil.showImageByNet(findViewById<RoundedImageView>(R.id.group_dynamics_avatar), mGroupBean.avatar)
        findViewById<TextView>(R.id.group_dynamics_name).run { text = mGroupBean.title }
        findViewById<TextView>(R.id.group_dynamics_intro).run { text = mGroupBean.about }
    }
}
