/*
 * Shows up to three network images in the three RoundedImageView slots of a layout inflated into
 * this RelativeLayout. initView picks how many slots are visible from the list size, setView
 * applies those visibilities, and setViewImage hands each URL to show, which loads it through
 * GlideUtil. The view keeps no state beyond its inflated children.
 */
package com.dravinix.up.group.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dravinix.up.R
import com.dravinix.up.common.utils.GlideUtil
import com.makeramen.roundedimageview.RoundedImageView

class GrounpImageView : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_grounp_number, this)
    }

    /**
     * Maps list size to visible slots: 0 hides all, 1 shows only the first, 2 shows the first two,
     * and 3 or more shows all three, so five URLs display only list[0], list[1] and list[2].
     * Unused slots get "" so show skips them.
     */
    fun initView(list: List<String>) {
        when (list.size) {
            0 -> setView(View.GONE, View.GONE, View.GONE)
            1 -> {
                setView(View.VISIBLE, View.GONE, View.GONE)
                setViewImage(list[0], "", "")
            }
            2 -> {
                setView(View.VISIBLE, View.VISIBLE, View.GONE)
                setViewImage(list[0], list[1], "")
            }
            3 -> {
                setView(View.VISIBLE, View.VISIBLE, View.VISIBLE)
                setViewImage(list[0], list[1], list[2])
            }
            else -> {
                setView(View.VISIBLE, View.VISIBLE, View.VISIBLE)
                setViewImage(list[0], list[1], list[2])
            }
        }
    }

    fun setView(tag1: Int, tag2: Int, tag3: Int) {
        var view = findViewById<RoundedImageView>(R.id.view_grounp_number1)
        view.visibility = tag1
        view = findViewById<RoundedImageView>(R.id.view_grounp_number2)
        view.visibility = tag2
        view = findViewById<RoundedImageView>(R.id.view_grounp_number3)
        view.visibility = tag3
    }

    fun setViewImage(uri1: String, uri2: String, uri3: String) {
        var view = findViewById<RoundedImageView>(R.id.view_grounp_number1)
        show(view, uri1)
        view = findViewById<RoundedImageView>(R.id.view_grounp_number2)
        show(view, uri2)
        view = findViewById<RoundedImageView>(R.id.view_grounp_number3)
        show(view, uri3)
    }

    /**
     * An empty uri is skipped, so a hidden slot keeps whatever image it last loaded instead of
     * being cleared.
     */
    fun show(view: ImageView, uri: String) {
        if (uri != "") {
            GlideUtil.showImageByNet(view, uri)
        }
    }

}
