/*
 * Shows up to three task rows, each with a name, a "current/max" label, a progress bar and a
 * finish icon. Callers pass a row index to initViewByIndex, which calls one of three init methods.
 * Each init method fills its own row and makes every row above it visible; initFrist and
 * initSecond also hide the row right after theirs. Calling the indexes in ascending order
 * therefore builds the list up one row at a time.
 */
package com.dravinix.up.group.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.dravinix.up.R

class TaskView : RelativeLayout {

    /**
     * Row indexes that initViewByIndex accepts. The getters expose them so callers can pass
     * matching values.
     */
    private var Frist = 0
    private val Second = 1
    private val Third = 2

    fun getFrist(): Int {
        return Frist
    }

    fun getSecond(): Int {
        return Second
    }

    fun getThird(): Int {
        return Third
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_overview_learning_task, this)
    }

    /**
     * Fills row 0 and hides row 1. For current 3 and max 5 the label reads "3/5". The finish icon
     * appears only when current equals max exactly, so 5/5 shows it and 4/5 does not.
     */
    fun initFrist(name: String, current: Int, max: Int) {
        findViewById<RelativeLayout>(R.id.view_task_rl_frist).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_task_rl_second).visibility = View.GONE
        findViewById<TextView>(R.id.view_task_tv_name_frist).text = name
        findViewById<TextView>(R.id.view_task_tv_process_frist).text = "${current}/${max}"
        val pb = findViewById<ProgressBar>(R.id.view_task_pb_frist)
        pb.progress = current
        pb.max = max
        findViewById<ImageView>(R.id.view_task_iv_finish_frist).visibility =
            if (current == max) View.VISIBLE else View.GONE
    }

    /**
     * Shows rows 0 and 1, hides row 2, and fills row 1 the same way initFrist fills row 0.
     */
    fun initSecond(name: String, current: Int, max: Int) {
        findViewById<RelativeLayout>(R.id.view_task_rl_frist).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_task_rl_second).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_task_rl_third).visibility = View.GONE
        findViewById<TextView>(R.id.view_task_tv_name_second).text = name
        findViewById<TextView>(R.id.view_task_tv_process_second).text = "${current}/${max}"
        val pb = findViewById<ProgressBar>(R.id.view_task_pb_second)
        pb.progress = current
        pb.max = max
        findViewById<ImageView>(R.id.view_task_iv_finish_second).visibility =
            if (current == max) View.VISIBLE else View.GONE
    }

    fun initThird(name: String, current: Int, max: Int) {
        findViewById<RelativeLayout>(R.id.view_task_rl_frist).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_task_rl_second).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_task_rl_third).visibility = View.VISIBLE
        findViewById<TextView>(R.id.view_task_tv_name_third).text = name
        findViewById<TextView>(R.id.view_task_tv_process_third).text = "${current}/${max}"
        val pb = findViewById<ProgressBar>(R.id.view_task_pb_third)
        pb.progress = current
        pb.max = max
        findViewById<ImageView>(R.id.view_task_iv_finish_third).visibility =
            if (current == max) View.VISIBLE else View.GONE
    }

    /**
     * Compares index with Frist, Second and Third (0, 1, 2). Any other value changes nothing.
     */
    fun initViewByIndex(name: String, current: Int, max: Int, index: Int) {
        if (index == Frist) {
            initFrist(name, current, max)
        } else if (index == Second) {
            initSecond(name, current, max)
        } else if (index == Third) {
            initThird(name, current, max)
        }
    }

}
