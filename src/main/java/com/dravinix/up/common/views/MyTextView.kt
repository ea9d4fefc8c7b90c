/*
 * Defines a TextView that always uses one bundled font and never includes font padding, whatever
 * typeface or padding setting callers request.
 */
package com.dravinix.up.common.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class MyTextView : TextView{
    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){

    }

    override fun setTypeface(tf: Typeface?) {
        // The requested typeface is ignored, and the font asset is loaded on every call.
        // createFromAsset throws if the asset is missing.
        super.setTypeface(Typeface.createFromAsset(context.assets, "SourceHanSerifCN-Bold-2.otf"))
    }

    override fun getIncludeFontPadding(): Boolean {
        return false
    }

    /**
     * The requested value is discarded, which keeps padding off for both getter and setter.
     */
    override fun setIncludeFontPadding(includepad: Boolean) {
        super.setIncludeFontPadding(false)
    }
}
