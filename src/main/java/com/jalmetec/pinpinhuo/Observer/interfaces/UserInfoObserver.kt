/*
 * User info callbacks whose default bodies do nothing, so implementers override only those needed.
 */
package com.jalmetec.pinpinhuo.Observer.interfaces

import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo

interface UserInfoObserver {
    fun updateUserInfo(userInfo: UserInfo){}

    fun updateStateInfo(userInfo: UserStateInfo){}

    fun error(){}
}
