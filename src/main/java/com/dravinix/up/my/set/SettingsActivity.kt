/*
 * Shows the signed-in user's settings: phone number, the local push switch and QQ/WeChat binding
 * state, with links to the blacklist, about, password, phone and sign-out screens. initView fills
 * the views from the stored user and then calls initOnClick to attach listeners. Binding goes
 * through UMShareAPI.getPlatformInfo, whose result map thirdPartyLogin sends to modifyBindings. On
 * success, updatePlatform adds a code to user.platform, saves the user and reruns initView.
 * onActivityResult passes results on to UMShareAPI.
 */
package com.dravinix.up.my.set

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.dravinix.up.App
import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.views.InfoItemView
import com.dravinix.up.greendao.GreenDaoUtil
import com.dravinix.up.greendao.database.UserDao
import com.dravinix.up.login.LoginUtil
import com.dravinix.up.my.AboutActivity
import com.dravinix.up.my.ModifyPassWordActivity
import com.dravinix.up.my.ModifyPhoneActivity
import com.dravinix.up.my.SignOutDialog
import com.dravinix.up.study.review.LocalNotificationService
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SettingsActivity : BaseActivity() {
    /**
     * Created on the first sign-out click. onDestroy unregisters its receiver if its mReceiverTag
     * is set.
     */
    var mDialog: SignOutDialog? = null
    /**
     * Loaded once when the activity is constructed. updateUser and updatePlatform change and save
     * this same instance, while initView reads GreenDaoUtil.getUser() again for the phone and
     * platform.
     */
    var user = GreenDaoUtil.getUser()
    var localService: Intent? = null
    /**
     * Both flags start true. qqBound and wechatBound set them false, and the row click handlers
     * then skip binding.
     */
    var qqClick :Boolean  = true
    var wechatClick :Boolean  = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_settings)
        initView()
        // The switch listener starts and stops this service. The listener only fires on a later
        // user toggle, so the intent exists before it is used.
        localService = Intent(this, LocalNotificationService::class.java)
    }

    fun initView(){

        findViewById<ImageView>(R.id.title_image_iv_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_image_tv_name).setText(R.string.setting)
        val  backListManage = findViewById<InfoItemView>(R.id.settings_blacklist_manage)
            backListManage .setAttribute(R.string.blacklist_management)
        backListManage .setOnClickListener (object: View.OnClickListener {
            override fun onClick(view: View) {
                startActivity (Intent(this@SettingsActivity, BlackListManageActivity::class.java))
            }
        }) 
        val  aboutUs = findViewById<InfoItemView>(R.id.settings_blacklist_about)
        aboutUs .setAttribute(R.string.about)
        aboutUs .setLineGONE()
        aboutUs .setOnClickListener (object: View.OnClickListener {
            override fun onClick(view: View) {
                startActivity (Intent(this@SettingsActivity, AboutActivity::class.java))
            }
        }) 
        
        // The phone text is replaced only when the stored phone is non-null and
        // RescousUtil.getUserPhone gives non-empty text; otherwise the layout's default text
        // stays.
        if( (GreenDaoUtil.getUser().phone != null)&&( RescousUtil.getUserPhone(GreenDaoUtil.getUser().phone) != "")){
            findViewById<TextView>(R.id.settings_phone_text).text = RescousUtil.getUserPhone(GreenDaoUtil.getUser().phone)
            findViewById<TextView>(R.id.settings_phone_text).setTextColor( RescousUtil.getRescousColor(R.color.text_gray))
        }
        // On the first initView, the switch listener is not attached yet because initOnClick runs
        // afterward. Setting the switch here therefore does not call updateUser or startService.
        if(user.local_push == 1){
            findViewById<Switch>(R.id.settings_local_push).isChecked  = true
        }

        // platform is treated as a sum, where QQ adds 1 and WeChat adds 3. A QQ-bound user who
        // binds WeChat goes from 1 to 4, which marks both as bound. Any other value leaves both
        // rows clickable.
        when(GreenDaoUtil.getUser().platform){
            // 检查qq微信是否绑定
            1->{
                qqBound()
            }
            3->{
                wechatBound()
            }
            4->{
                qqBound()
                wechatBound()
            }
        }


        // This runs on every initView call, including the one from updatePlatform, and replaces
        // the existing listeners.
        initOnClick()

    }

    // qq已绑定
    fun qqBound(){
        // Marks the QQ row as bound, and clearing qqClick stops later clicks from starting another
        // binding.
        findViewById<TextView>(R.id.settings_qq_text).setText(R.string.bound)
        findViewById<TextView>(R.id.settings_qq_text).setTextColor( RescousUtil.getRescousColor(R.color.text_gray))
        qqClick = false
    }
    // 微信已绑定
    fun wechatBound(){
        // Marks the WeChat row as bound, and clearing wechatClick stops later clicks from starting
        // another binding.
        findViewById<TextView>(R.id.settings_wechat_text).setText(R.string.bound)
        findViewById<TextView>(R.id.settings_wechat_text).setTextColor( RescousUtil.getRescousColor(R.color.text_gray))
        wechatClick = false
    }

    fun initOnClick(){

        findViewById<ImageView>(R.id.title_image_iv_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }

        })

        findViewById<TextView>(R.id.settings_modify_password).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses request code 107. onActivityResult does not check the code and passes every
                // result to UMShareAPI.
                startActivityForResult(Intent(this@SettingsActivity,ModifyPassWordActivity::class.java),107)
            }
        })
        findViewById<RelativeLayout>(R.id.settings_binding_phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingsActivity,ModifyPhoneActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.settings_login_out).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The first click only constructs the dialog. Later clicks reuse it through
                // showDialog.
                if (mDialog == null) {
                    mDialog = SignOutDialog(this@SettingsActivity)
                } else {
                    mDialog!!.dialog.showDialog()
                }
            }
        })

        findViewById<Switch>(R.id.settings_local_push).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // p1 is the new checked state. It is saved as 1 or 0 before the service is started
                // or stopped.
                if (p1){
                    updateUser(1)
                    startService(localService)
                    ToastUtil.show(R.string.local_push_has_been_opened)
                }else{
                    updateUser(0)
                    stopService(localService)
                    ToastUtil.show(R.string.local_push_has_been_closeed)
                }
            }
        })

        findViewById<RelativeLayout>(R.id.settings_login_wechat).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Does nothing once WeChat is shown as bound.
                if(wechatClick){
                    bindingByWechat()
                }
            }
        })

        findViewById<RelativeLayout>(R.id.settings_login_qq).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Does nothing once QQ is shown as bound.
                if(qqClick){
                    bindingByQq()
                }
            }
        })

    }


    // qq绑定
    fun bindingByQq(){
        // requestPermissions returns immediately, so the platform request below starts without
        // waiting for the user's answer.
        getPromission()
        UMShareAPI.get(App.getApp()).getPlatformInfo(this, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                Log.i("bindingByQq", "onStart" )
                // The loading popup stays open after onComplete. The thirdPartyLogin callbacks
                // close it through LoginUtil.PopupWindow.dismiss.
                LoginUtil.showLodingPopupWindows(this@SettingsActivity,R.layout.activity_login)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Log.i("bindingByQq" , "onCancel: $p0")
                LoginUtil.closePopup()
            }

            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?)  {
                // p2 is asserted non-null. The name "qq" goes to LoginUtil.getThirdPartyInfo and
                // is matched again in onHandleSuccess to choose platform code 1.
                thirdPartyLogin(p2!!,"qq")
                // 只记录字段名，不记录令牌等内容
                Log.i("bindingByQq", p2.keys.toString())

            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Log.i("bindingByQq" , "onError: ${p2?.message}")
                LoginUtil.closePopup()

            }
        })
    }

    // 微信绑定
    fun bindingByWechat(){
        getPromission()
        UMShareAPI.get(App.getApp()).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                LoginUtil.showLodingPopupWindows(this@SettingsActivity,R.layout.activity_login)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                LoginUtil.closePopup()
            }

            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                // The name "wxsession" is matched in onHandleSuccess to add platform code 3.
                thirdPartyLogin(p2!!,"wxsession")
                // 只记录字段名，不记录令牌等内容
                Log.i("bindingByWechat", p2.keys.toString())
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Log.i("bindingByWechat" , "onError: ${p2?.message}")
                LoginUtil.closePopup()
                // The toast appears only if getRescousString returns a non-null string.
                val msg = RescousUtil.getRescousString(R.string.uninstall_wechat)
                if (msg != null) {
                    ToastUtil.show(msg)
                }
            }
        })
    }

    // 发送网络请求第三方登录
    fun thirdPartyLogin(map : MutableMap<String, String>,platformName: String) {
        // The request carries the user's token and the converted platform info. Work runs on the
        // io scheduler and callbacks return on the main thread, because they change views and show
        // toasts.
        RetrofitFactory.getRetrofitService().modifyBindings(user.token,LoginUtil.getThirdPartyInfo(map,platformName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<Any>(this) {
                    override fun onHandleSuccess(responseString: String?) {
                        LoginUtil.PopupWindow.dismiss()
                        ToastUtil.show(R.string.binding_success)
                       // Any platformName other than these two leaves the stored platform
                       // unchanged.
                       when(platformName){
                           "qq"->{
                               updatePlatform(1)
                           }
                           "wxsession"->{
                               updatePlatform(3)
                           }
                       }
                    }
                    override fun onHandleFail(responseString: String?) {
                        // responseString is parsed as JSON with a status field. Only status 400
                        // shows the already-bound toast; other statuses are just logged, and the
                        // popup is dismissed either way.
                        val status : Int = JSONObject(responseString).getInt("status")
                        when(status){
                            400 -> {
                                ToastUtil.show(R.string.third_party_accounts_have_been_bound_to_users)
                            }
                        }
                        Log.i("getLrarnData" , "onHandleFail" + responseString.toString())
                        LoginUtil.PopupWindow.dismiss()
                    }
                })
    }


    fun updateUser(code: Int){
        val userDao: UserDao = GreenDaoUtil.getUserDao()
        // Changes the shared user instance, so the saved value and the in-memory value stay the
        // same. syncCode is set to 1 here, as in updatePlatform.
        user.local_push = code
        user.syncCode  = 1
        userDao.update(user)
    }

    fun updatePlatform(code: Int){
        val userDao: UserDao = GreenDaoUtil.getUserDao()
        // The code is added, not assigned. For example, 3 added to a QQ-only value of 1 gives 4,
        // which initView reads as both bound.
        user.platform = user.platform + code
        user.syncCode  = 1
        userDao.update(user)
        // Rerunning initView refreshes the bound labels and clears the matching click flag from
        // the new platform value.
        initView()
    }

    override fun onDestroy() {
        // Unregisters only when the dialog exists and reports that it registered its receiver.
        if (mDialog != null && (mDialog as SignOutDialog).mReceiverTag) {
            unregisterReceiver((mDialog as SignOutDialog).receiver)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        App.moveObservable.update(6)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 123 from getPromission is handled. It is logged whatever grantResults
        // holds, and other codes are ignored.
        when (requestCode) {
            123 -> Log.i("", "onRequestPermissionsResult: 友盟权限获取失败")
        }
    }

    // 获取所需权限
    fun getPromission(){
        // Below API 23 nothing is requested at runtime.
        if (Build.VERSION.SDK_INT >= 23) {
            val mPermissionList = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS)
            // Request code 123 matches the branch in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, mPermissionList, 123)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing results on lets UMShareAPI finish an authorization started by getPlatformInfo
        // and call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
