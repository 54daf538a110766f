/*
 * Builds a new contact node from a map point passed in as "poiTag" and lets the user complete its
 * contact details before returning it. onCreate fills the `contact` field's coordinates, address,
 * name and type from the point and shows the address and name in editable fields. initIitle then
 * installs a custom action bar whose back button finishes without a result. clickok reads four
 * text fields back into `contact` and returns it as JSON only when all four are filled.
 */
package com.jalmetec.pinpinhuo.activity.mapNavigation

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.ActionBar

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.ZPoiItem
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.util.StringUtil

class AddContactNodeActivity : BaseActivity() {
    var contact = Contact()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contact_node)
        // The cast requires the extra to be present; the address is built from city, district name
        // and title joined with no separator.
        val poiItem = intent.getSerializableExtra("poiTag") as ZPoiItem
        contact.lat = poiItem.latLonPoint.latitude
        contact.lng = poiItem.latLonPoint.longitude
        contact.address = poiItem.cityName+ poiItem.adName + poiItem.title
        contact.shopName = poiItem.title
        // The type arrives as an int and is stored as its string form; without the extra it
        // becomes "3".
        contact.type = intent.getIntExtra("type",3).toString()
        (findViewById<View>(R.id.address) as EditText).setText(contact.address)
        (findViewById<View>(R.id.titleName) as EditText).setText(contact.shopName)
        initIitle()
    }


    /**
     * Replaces the default action bar with action_bar_layout stretched to fill it; the title and
     * home views are hidden so only the custom view shows.
     */
    private fun initIitle() {
        val layoutParams = ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER)
        val actionBarLayout = LayoutInflater.from(this).inflate(
                R.layout.action_bar_layout, null)
        supportActionBar!!.apply {
            setCustomView(actionBarLayout, layoutParams)
            setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            setDisplayShowCustomEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        val left = actionBarLayout.findViewById<View>(R.id.back)
        // Finishes without calling setResult, so the caller gets no contact from this path.
        left.setOnClickListener {
            finish()
        }
        val title = actionBarLayout.findViewById<View>(R.id.title) as TextView
        title.text = "设置联系人信息"

    }

    /**
     * All four of address, name, phone and contact person must be non-empty; unlike
     * AddContackActivity there is no phone-length check and no note field.
     */
    fun clickok(view: View) {
        contact.address = (findViewById<View>(R.id.address) as EditText).text.toString()
        contact.shopName = (findViewById<View>(R.id.titleName) as EditText).text.toString()
        contact.mobile = (findViewById<View>(R.id.contactPhone) as EditText).text.toString()
        contact.linkman = (findViewById<View>(R.id.contactName) as EditText).text.toString()
        if (StringUtil.isEmpty(contact.address) || StringUtil.isEmpty(contact.shopName) || StringUtil.isEmpty(contact.mobile) || StringUtil.isEmpty(contact.linkman)){
            BToast.warning(this).text("请位完善联系人信息").show()
        }else{
            // The result travels on the incoming intent and carries only the JSON contact, with no
            // position.
            val bun = Bundle()
            bun.putString("contact", JSON.toJSONString(contact))
            intent.putExtras(bun)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
