/*
 * Placeholder layout that inflates include_default_item into itself. When LoginUtil reports no
 * network, it switches to the offline icon and hint and makes its container visible. The two
 * setters let callers replace the icon image and the hint text afterwards.
 */
package com.dravinix.up.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.dravinix.up.R
import com.dravinix.up.login.LoginUtil

import kotlinx.android.synthetic.main.include_default_item.view.*

class defaultView : RelativeLayout {
    constructor(context: Context?) : this(context, null)

    // Every constructor ends in the three-argument one, which is passed -1 as defStyleAttr when
    // none is given.
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.include_default_item, this)
        initView()
    }

    fun initView() {
        //判断当前是否有网络
        if (!LoginUtil.getNetWorkState()) {
            default_icon.setBackgroundResource(R.drawable.ic_default_net)
            default_hint.setText(R.string.tip_no_network)
            default_ll.visibility = View.VISIBLE
        }
    }

    fun setDefalutIcon(resId: Int) {
        // Sets the image, whereas initView sets the background, so an offline background stays
        // under this image.
        default_icon.setImageResource(resId)
    }

    fun setDefalutHint(resId: Int) {
        default_hint.setText(resId)
    }
}
