/*
 * A fragment whose only behaviour is supplying the fragment_etc_apply_for_info layout through
 * getLayoutId.
 */
package com.jalmetec.pinpinhuo.activity.ETC.HandleFragment

import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.R

class ETCApplyForInfoFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_etc_apply_for_info;
    }
}
