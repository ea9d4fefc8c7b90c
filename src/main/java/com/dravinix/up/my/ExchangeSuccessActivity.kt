/*
 * Displays the redeemed course's cover, title and price, taken from the extras that
 * CardVoucherActivity.intoSuccess sets. The finish button only closes this screen.
 */
package com.dravinix.up.my

import android.os.Bundle

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.utils.GlideUtil

import kotlinx.android.synthetic.main.activity_my_exchange_success.*

/**
 * 兑换成功
 */
class ExchangeSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_exchange_success)

        initUI()
    }

    fun initUI() {
        ecchange_success_finish.setOnClickListener {
            finish()
        }

        showSuccessInfo()
    }

    fun showSuccessInfo() {
        val incoming = intent
        if (incoming != null) {
            GlideUtil.showImageByNet(
                ecchange_success_img,
                incoming.getStringExtra("cover").toString()
            )
            ecchange_success_name.text = incoming.getStringExtra("title").toString()

            // For example, a price extra of "99" displays as "￥99".
            ecchange_success_price.text = "￥" + incoming.getStringExtra("price").toString()
        }
    }
}
