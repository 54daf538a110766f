/*
 * Hosts a single BaseFragment in a container and titles the screen from that fragment's
 * titleNameId. The caller hands over the fragment through getIntent, which stores it in shared
 * companion state before the activity starts. onCreate then keeps the fragment the manager
 * restored, or commits the stored one onto the back stack. Back presses finish the activity
 * instead of popping that first entry.
 */
package com.jalmetec.pinpinhuo.Base

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jalmetec.pinpinhuo.R

class FragmentActivity : BaseActivity() {
    companion object {
        /**
         * getIntent must be called before this activity starts. A screen that the system restores
         * shows the fragment that its manager restored instead.
         */
        private lateinit var mFragment: BaseFragment

        fun getIntent(context: Context, fragment: BaseFragment): Intent {
            mFragment = fragment
            return Intent(context, FragmentActivity::class.java)
        }
    }

    /**
     * Makes initFragment set the title and run its transaction only once per instance.
     */
    private var isInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_view)
        initFragment()
    }

    private fun initFragment() {
        if (isInit) return
        isInit = true

        val restored = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as BaseFragment?
        setTitle(getString((restored ?: mFragment).titleNameId))

        // A restored fragment already sits in the container, and committing mFragment again would
        // stack a second one.
        if (restored != null) return

        supportFragmentManager
                .beginTransaction()
                .replace(
                        R.id.fragmentContainer, mFragment, mFragment.javaClass.simpleName
                )
                .addToBackStack(mFragment.javaClass.simpleName)
                .commit()
    }



    override fun onBackPressed() {
        // The first fragment is itself a back stack entry, so a count of 1 means only it remains.
        // Popping it would leave an empty container, so the activity finishes instead.
        if (
                supportFragmentManager.fragments.size <= 1 || supportFragmentManager.backStackEntryCount <= 1
        ) {
            finish()
            return
        }

        super.onBackPressed()
    }
}
