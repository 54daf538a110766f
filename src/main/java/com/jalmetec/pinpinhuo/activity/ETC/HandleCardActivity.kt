/*
 * Runs a three-page personal card application: it loads the goods passed in the intent into the
 * shared OrderData, then shows the user-info, car-info and final fragments in a pager. A row of
 * three step indicators (icon, label, connecting line) is coloured up to the current page and grey
 * after it, driven by the pager's page-change listener, and tapping an icon jumps to its page. The
 * pager is also published through the nested HandleCardActivityViewPage holder while the activity
 * lives and cleared again in onDestroy.
 */
package com.jalmetec.pinpinhuo.activity.ETC

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager.widget.ViewPager

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.ETC.HandleFragment.ETCCarInfoFragment
import com.jalmetec.pinpinhuo.activity.ETC.HandleFragment.ETCSucesssFragment
import com.jalmetec.pinpinhuo.activity.ETC.HandleFragment.ETCUserInfoFragment
import com.jalmetec.pinpinhuo.adapter.ZFragmentPageAdapter
import com.jalmetec.pinpinhuo.entity.MallGoods
import com.jalmetec.pinpinhuo.view.NoScrollHorizontalViewPager

/**
 * ETC个人办卡
 */
class HandleCardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handle_card)
        setTitle("个人办卡");
        // initData runs before the pager is built; when it calls finish(), onCreate still carries
        // on, so the pager and listeners are set up before the activity closes.
        initData();
        val fragmentPageAdapter = ZFragmentPageAdapter(supportFragmentManager, this);
        // Page positions follow this order (0 user info, 1 car info, 2 final), which the
        // onPageSelected cases and the step icons' setCurrentItem calls rely on.
        fragmentPageAdapter.addFragmentClass(
                ETCUserInfoFragment::class.java,
                ETCCarInfoFragment::class.java,
                ETCSucesssFragment::class.java
        )
        findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).adapter = fragmentPageAdapter

        var img1: ImageView = findViewById(R.id.img1)
        var text1: TextView = findViewById(R.id.text1)
        var line1: ImageView = findViewById(R.id.line1)
        // Step 1 is tinted once here and never reset, since every page lies at or after it.
        setTint(img1, text1, line1, true)
        // Stored in a process-wide holder; onDestroy clears it only if it still points at this
        // pager.
        HandleCardActivityViewPage.viewPage = findViewById<NoScrollHorizontalViewPager>(R.id.viewPage)
        findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Tints steps 2 and 3 from the selected index: 0 greys both, 1 colours step 2
                // only, 2 colours both; any other index changes nothing.
                when (position) {

                    0 -> {
                        var img2: ImageView = findViewById(R.id.img2)
                        var text2: TextView = findViewById(R.id.text2)
                        var line2: ImageView = findViewById(R.id.line2)
                        setTint(img2, text2, line2, false)

                        var img3: ImageView = findViewById(R.id.img3)
                        var text3: TextView = findViewById(R.id.text3)
                        var line3: ImageView = findViewById(R.id.line3)
                        setTint(img3, text3, line3, false)
                    }
                    1 -> {
                        var img2: ImageView = findViewById(R.id.img2)
                        var text2: TextView = findViewById(R.id.text2)
                        var line2: ImageView = findViewById(R.id.line2)
                        setTint(img2, text2, line2, true)

                        var img3: ImageView = findViewById(R.id.img3)
                        var text3: TextView = findViewById(R.id.text3)
                        var line3: ImageView = findViewById(R.id.line3)
                        setTint(img3, text3, line3, false)
                    }
                    2 -> {

                        var img2: ImageView = findViewById(R.id.img2)
                        var text2: TextView = findViewById(R.id.text2)
                        var line2: ImageView = findViewById(R.id.line2)
                        setTint(img2, text2, line2, true)

                        var img3: ImageView = findViewById(R.id.img3)
                        var text3: TextView = findViewById(R.id.text3)
                        var line3: ImageView = findViewById(R.id.line3)
                        setTint(img3, text3, line3, true)
                    }
                }
            }
        })
        // Opens on the first step. The listener is attached first, so later page changes tint
        // steps 2 and 3.
        findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).setCurrentItem(0)
        // Each step icon jumps straight to its page; moving to a different page fires
        // onPageSelected, which retints the row.
        img1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).setCurrentItem(0)
            }
        })
        findViewById<ImageView>(R.id.img2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).setCurrentItem(1)
            }
        })
        findViewById<ImageView>(R.id.img3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).setCurrentItem(2)
            }
        })

    }

    override fun onDestroy() {
        // Identity check: if a newer instance has already stored its own pager, that reference is
        // left in place rather than cleared.
        if (HandleCardActivityViewPage.viewPage === findViewById<NoScrollHorizontalViewPager>(R.id.viewPage)) {
            HandleCardActivityViewPage.viewPage = null
        }
        super.onDestroy()
    }

    private fun initData() {
        // A missing extra, or one of another type, fails the is-check, so the user is warned and
        // the activity finishes.
        var mallGoods: Any? = intent.getSerializableExtra("mallGoods")
        if (mallGoods is MallGoods) {
            OrderData.goodsCount = 1;
            // The count is fixed at 1, so the total equals the unit price, e.g. shopPrice 99.0
            // gives totalAmount 99.0; the other amounts start at zero.
            OrderData.totalAmount = mallGoods.shopPrice * OrderData.goodsCount;
            OrderData.balanceAmount = 0.0;
            OrderData.scoreAmount = 0.0;
            OrderData.couponAmount = 0.0;
            OrderData.payAmount = 0.0;
            OrderData.goodsId = mallGoods.goodsId;
            OrderData.goodsEntity = mallGoods;
            // Maps goodsType to businessType: "0" and "1" give "1", "3" gives "3", "4" gives "2";
            // any other value leaves businessType as it was before.
            when(mallGoods.goodsType){
                "0" ->{
                    OrderData.businessType = "1";
                }
                "1" ->{
                    OrderData.businessType = "1";
                }
                "3" ->{
                    OrderData.businessType = "3";
                }
                "4" ->{
                    OrderData.businessType = "2";
                }
            }
        } else {
            showWarning("商品信息出错了")
            finish()
        }
    }


    private fun setTint(img: ImageView, text: TextView, line: ImageView, flag: Boolean) {
        // flag true paints the icon's drawable, the connecting line and the label in colorPrimary;
        // false paints all three gray.
        var intColor = if (flag) ContextCompat.getColor(this, R.color.colorPrimary) else ContextCompat.getColor(this, R.color.gray)
        var drawable = (img.drawable)
        DrawableCompat.setTint(drawable, intColor)
        line.setBackgroundColor(intColor)
        text.setTextColor(intColor)
    }


    /**
     * Holds the pager so it can be reached without an activity reference; set in onCreate and set
     * back to null in onDestroy.
     */
    object HandleCardActivityViewPage {
        var viewPage: ViewPager? = null;
    }

}
