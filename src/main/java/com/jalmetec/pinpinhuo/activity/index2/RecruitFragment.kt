/*
 * Recruit tab page whose only contribution is the fragment_recruit layout.
 */
package com.jalmetec.pinpinhuo.activity.index2

import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.R

class RecruitFragment: BaseFragment2() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_recruit
    }
}
