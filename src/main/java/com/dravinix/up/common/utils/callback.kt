/*
 * Declares a Serializable success callback with a single method.
 */
package com.dravinix.up.common.utils

import java.io.Serializable

interface callback: Serializable {
    fun onSuccess()
}
