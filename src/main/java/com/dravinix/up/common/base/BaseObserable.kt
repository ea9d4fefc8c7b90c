/*
 * Activities extending this post CLOSEWINDOW to the shared App observable on each resume and
 * OPENWINDOW on destroy.
 */
package com.dravinix.up.common.base

import com.dravinix.up.App

open class BaseObserable : BaseActivity() {
    override fun onResume() {
        App.moveObservable.update(moveObservable.CLOSEWINDOW)
        super.onResume()
    }

    override fun onDestroy() {
        App.moveObservable.update(moveObservable.OPENWINDOW)
        super.onDestroy()
    }
}
