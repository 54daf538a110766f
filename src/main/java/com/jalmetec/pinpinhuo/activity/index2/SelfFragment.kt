/*
 * Tab page that supplies only the fragment_me layout to BaseFragment2.
 */
package com.jalmetec.pinpinhuo.activity.index2

import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.R

class SelfFragment: BaseFragment2() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }
}
