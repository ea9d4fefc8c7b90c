/*
 * Shows the blocked users in a paged RecyclerView. initView builds the title bar and the adapter
 * over blackList, then requests page currentIndex. getData appends each returned user to that same
 * list. setCurrent then advances the page, stores hasMore and refreshes the adapter. The load-more
 * listener calls getData again only while hasMore is true; otherwise it ends loading.
 */
package com.dravinix.up.my.set

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.JsonDataUtil
import com.dravinix.up.greendao.entity.User

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONObject

/**
 * 黑名单管理
 */
class BlackListManageActivity : BaseActivity() {

    /**
     * The adapter is built over this very list object. Rows added here appear after
     * notifyDataSetChanged, but reassigning the field would cut the adapter off from it.
     */
    var blackList = ArrayList<User>()
    var mAdapter: BlackListAdapter? = null
    /**
     * The page number sent with the request. It starts at 0 and goes up only when a response
     * carries _meta.
     */
    var currentIndex = 0
    /**
     * Stays false until a response reports otherwise, so a load-more triggered before that just
     * ends loading.
     */
    var hasMore = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blacklist_manage)
        initView()
    }

    fun initView() {
        val titleImageIvLeft = findViewById<ImageView>(R.id.title_image_iv_left)
        titleImageIvLeft.setOnClickListener { finish() }
        val titleImageTvName = findViewById<TextView>(R.id.title_image_tv_name)
        titleImageTvName.setText(R.string.blacklist)
        val blackManageList = findViewById<RecyclerView>(R.id.black_manage_list)
        blackManageList.layoutManager = LinearLayoutManager(this)
        val adapter = BlackListAdapter(blackList)
        // Example: page 0 returns hasMore true, so currentIndex becomes 1. Scrolling to the end
        // then requests page 1.
        adapter.setOnLoadMoreListener({
            if (hasMore)
                getData(currentIndex)
            else
                adapter.loadMoreEnd()
        }, blackManageList)
        mAdapter = adapter
        blackManageList.adapter = mAdapter
        getData(currentIndex)
    }

    fun getData(index: Int) {
        RetrofitFactory.getRetrofitService().getBlackList(UserQueryUtil.getUserToken(), index)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(this) {
                override fun onHandleSuccess(responseStr: String?) {
                    val receiverJson = JsonDataUtil.getJsonData(responseStr)
                    // If the data cannot be extracted, nothing is added, and the load-more state
                    // is neither completed nor failed.
                    receiverJson?.let {
                        val listJson = it.getJSONArray("list")
                        for (i in 0 until listJson.length()) {
                            val jsonObject = listJson.getJSONObject(i)
                            val blackData = JsonDataUtil.getBlackData(jsonObject)
                            blackList.add(blackData!!)
                        }
                        // If _meta is missing, the page and hasMore stay unchanged, but the list
                        // is still refreshed.
                        setCurrent(it.optJSONObject("_meta"))
                    }
                }

                override fun onHandleFail(responseStr: String?) {
                    // Marks the pending load-more as failed. Page and hasMore stay as they were,
                    // so the same page is requested again on retry.
                    mAdapter?.loadMoreFail()
                }

            })
    }

    fun setCurrent(json: JSONObject?) {
        json?.let {
            currentIndex++
            hasMore = it.getBoolean("hasMore")
        }
        mAdapter?.let {
            it.notifyDataSetChanged()
            it.loadMoreComplete()
        }
    }

}
