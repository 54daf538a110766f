/*
 * Holds a single app-wide mutable flag, isUpdateTask, which starts as false.
 */
package com.jalmetec.pinpinhuo.util

object Utils {
    var isUpdateTask = false
}
