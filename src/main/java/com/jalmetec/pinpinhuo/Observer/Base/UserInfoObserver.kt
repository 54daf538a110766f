/*
 * Callbacks for user profile, user state and errors, each with an empty default so overriding is
 * optional.
 */
package com.jalmetec.pinpinhuo.Observer.Base

import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo

interface UserInfoObserver {
    fun updateUserInfo(userInfo: UserInfo) {}

    fun updateStateInfo(userInfo: UserStateInfo) {}

    fun error() {}
}
