/*
 * Shows a modal explanation dialog whose title, body and button texts are chosen by the tag string
 * passed in. The init block inflates the layout, sizes the window, fills the texts through setText
 * and then shows the dialog, so constructing an instance is enough to display it.
 */
package com.dravinix.up.common.views

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.common.utils.UIUtil

class ExplainDialog(
        context: Context?,
        tag: String
) : Dialog(context) {

    val REFUND = "REFUND"
    val PROGRESS = "PROGRESS"

    init {
        setContentView(View.inflate(context, R.layout.dialog_explain, null))
        initView()
        setText(tag)
    }

    fun initView() {
        val window = this.window
        val lp = window.attributes
        // The width is the screen width minus dp2px(48f). For example, if dp2px(48f) returns 144
        // on a 1080-pixel-wide screen, the dialog is 936 pixels wide.
        lp.width = UIUtil.getScreenWidth() - UIUtil.dp2px(48f)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The edited attributes are assigned back so that the window applies the new size.
        this.window.attributes = lp
        findViewById<Button>(R.id.dialog_explain_bt).setOnClickListener { dismiss() }
    }

    fun setText(tag: String) {
        // Only REFUND and PROGRESS set texts. Any other tag keeps the layout's default texts, but
        // the dialog is still shown below.
        if (tag == REFUND) {
            setRes(R.string.refund_instruction,R.string.refund_hint_text,R.string.i_see)
        } else if (tag == PROGRESS){
            setRes(R.string.progress_hint,R.string.progress_hint_text,R.string.i_see)
            // Only the PROGRESS case makes the theme line visible. For REFUND, it keeps whatever
            // visibility the layout gives it.
            setThemeText(R.string.progress_hint_title)
        }
        show()
    }


    /**
     * All three arguments are string resource ids, not literal text.
     */
    fun setRes(title: Int, text: Int, button: Int) {
        findViewById<TextView>(R.id.dialog_explain_title).setText(title)
        findViewById<TextView>(R.id.dialog_explain_tv).setText(text)
        findViewById<Button>(R.id.dialog_explain_bt).setText(button)
    }

    fun setThemeText(text: Int) {
        findViewById<TextView>(R.id.dialog_explain_theme)
                .apply {
                    visibility = View.VISIBLE
                    setText(text)
                }
    }
}
