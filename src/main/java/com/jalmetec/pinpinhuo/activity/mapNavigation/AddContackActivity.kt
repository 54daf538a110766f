/*
 * Lets the user create or edit the contact details of one route node and hands the result back to
 * the caller as JSON. onCreate fills the single mutable `contact` field in one of two ways: from a
 * Contact passed in the intent, or with a default type chosen by the `position` extra. The radio
 * buttons then rewrite its type code as the user clicks. Two child screens feed the same field
 * through onActivityResult: SelectContactActivity supplies a saved contact and
 * FindMapAddressInfoActivity supplies a map point. clickok copies the form back into `contact`,
 * validates it and returns it together with the original position.
 */
package com.jalmetec.pinpinhuo.activity.mapNavigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.ZPoiItem
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.SelectContactActivity
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.KeyboardTools
import com.jalmetec.pinpinhuo.util.StringUtil

class AddContackActivity : BaseActivity() {
    /**
     * Request codes for the two child screens; onActivityResult tests only SET_CONTACT, so any
     * other successful request is handled as a map-location result.
     */
    private val ADD_LOCATION = 101
    private val SET_CONTACT = 102
    /**
     * The node being edited; the listeners and onActivityResult all write into this instance, and
     * clickok serializes it.
     */
    var contact = Contact()
    /**
     * Node index from the caller, -1 when absent; 0 makes the first radio button mean type "1",
     * any other value makes it mean "4".
     */
    var position = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contack)
        setTitle("节点联系人信息")
        // This local shadows the field and is copied into it only when the caller passed a
        // contact; otherwise the field keeps its fresh instance.
        val contact = intent.getSerializableExtra("contact") as Contact?
        position = intent.getIntExtra("position", -1)
        findViewById<View>(R.id.btnContact).setOnClickListener {
            startActivityForResult(
                    Intent(this@AddContackActivity, SelectContactActivity::class.java),
                    SET_CONTACT)
        }
        // New node: position 0 gets type "1"; any other position, e.g. 2, gets type "3" with the
        // second radio checked and the first radio relabelled.
        if (null == contact) {
            if (position == 0) {
                this.contact.type = "1" //仓库
            } else {
                this.contact.type = "3"
                val radioButton = findViewById<View>(R.id.radio2) as RadioButton
                radioButton.isChecked = true
                val radioButton1 = findViewById<View>(R.id.radio1) as RadioButton
                radioButton1.text = "添货点"
            }
        } else {
            this.contact = contact
            // Existing node: for "1" and "4" only the first radio's label changes, while every
            // other type, null included, checks the second radio.
            when (this.contact.type) {
                "1" -> { //仓库
                    val radioButton = findViewById<View>(R.id.radio1) as RadioButton
                    radioButton.text = "仓库"
                }
                "4" -> { //添货点
                    val radioButton = findViewById<View>(R.id.radio1) as RadioButton
                    radioButton.text = "添货点"
                }
                else -> {
                    val radioButton = findViewById<View>(R.id.radio2) as RadioButton
                    radioButton.isChecked = true
                }
            }
            (findViewById<View>(R.id.address) as TextView).text = this.contact.address
            findViewById<EditText>(R.id.contactName).setText(this.contact.linkman)
            findViewById<EditText>(R.id.contactPhone).setText( this.contact.mobile)
            findViewById<EditText>(R.id.remake).setText(this.contact.note)
            findViewById<EditText>(R.id.name).setText(this.contact.shopName)
        }
        // The same button yields "1" for position 0 and "4" for any other position, matching the
        // labels set above.
        findViewById<RadioButton>(R.id.radio1).setOnClickListener {
            if (position == 0) {
                this@AddContackActivity.contact.type = "1" //仓库
            } else {
                this@AddContackActivity.contact.type = "4"
            }
        }
        findViewById<RadioButton>(R.id.radio2).setOnClickListener { this@AddContackActivity.contact.type = "3" }
        (findViewById<View>(R.id.delete) as TextView).visibility = View.GONE
        findViewById<View>(R.id.btnOk).setOnClickListener { v -> clickok(v) }
        // The current coordinates are passed along so the map screen can start from them.
        findViewById<View>(R.id.setAddressBtn).setOnClickListener {
            val intent = Intent(this@AddContackActivity, FindMapAddressInfoActivity::class.java)
            intent.putExtra("lat", this@AddContackActivity.contact.lat)
            intent.putExtra("lng", this@AddContackActivity.contact.lng)
            startActivityForResult(intent, ADD_LOCATION)
        }
    }

    /**
     * Reads all five fields back from the views before validating, so text typed after a child
     * result fills in is kept.
     */
    fun clickok(view: View) {
        contact.address = (findViewById<View>(R.id.address) as TextView).text.toString()
        contact.linkman = findViewById<EditText>(R.id.contactName).text.toString()
        contact.mobile = findViewById<EditText>(R.id.contactPhone).text.toString()
        contact.note = findViewById<EditText>(R.id.remake).text.toString()
        contact.shopName = findViewById<EditText>(R.id.name).text.toString()
        // Checks run in order and stop at the first failure: a node name or a contact person is
        // required, then an address.
        if(StringUtil.isEmpty(contact.shopName)&&StringUtil.isEmpty(contact.linkman)){
            showWarning("请输入节点名称或联系人名称")
            return
        }
        if (StringUtil.isEmpty(contact.address)){
            showWarning("请设置地址")
            return
        }
        // An empty phone passes; a non-empty one longer than 11 characters, e.g. 12 digits, is
        // rejected.
        if (StringUtil.isNotEmpty(contact.mobile)&&contact.mobile!!.length > 11){
            showWarning("请输入正确的电话号码！")
            return
        }
        // The incoming intent is reused as the result, carrying the JSON contact and the unchanged
        // position back to the caller.
        val bun = Bundle()
        bun.putString("contact", JSON.toJSONString(contact))
        bun.putInt("position", position)
        intent.putExtras(bun)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SET_CONTACT) {
                // The picked contact uses other field names (contact_man, contact_mobile,
                // shopname, latitude, longitude), so each is mapped onto this screen's fields and
                // both the views and `contact` are updated.
                val con = JSON.parseObject(data?.getStringExtra("contact"), Contact::class.java)
                (findViewById<View>(R.id.address) as TextView).text = con.address
                findViewById<EditText>(R.id.contactName).setText(con.contact_man)
                findViewById<EditText>(R.id.contactPhone).setText(con.contact_mobile)
                findViewById<EditText>(R.id.remake).setText(con.note)
                findViewById<EditText>(R.id.name).setText(con.shopname)
                contact.lat = con.latitude.toDouble()
                contact.lng = con.longitude.toDouble()
                contact.address = con.address
                contact.shopName = con.shopname
                contact.linkman = con.contact_man
                contact.mobile = con.contact_mobile
                contact.note = con.note
            } else {
                // A parse or null failure shows a warning; any contact fields assigned before the
                // failing line stay set.
                try {
                    val poiItem = JSON.parseObject(data?.getStringExtra("poiTag"), ZPoiItem::class.java)
                    contact.lat = poiItem.latLonPoint.latitude
                    contact.lng = poiItem.latLonPoint.longitude
                    // The three parts are joined with no separator, e.g. "A", "B" and "C" give
                    // "ABC"; the title also becomes the node name.
                    contact.address = poiItem.cityName+ poiItem.adName + poiItem.title
                    contact.shopName = poiItem.title
                    (findViewById<View>(R.id.address) as TextView).text = contact.address
                    findViewById<EditText>(R.id.name).setText(contact.shopName)
                } catch (e: Exception) {
                    BToast.warning(this).text("添加失败").show()
                }
            }
        } else {
            // A non-OK result from either child screen only shows a cancelled toast and leaves the
            // form unchanged.
            BToast.warning(this).text("已取消").show()
        }
    }

    /**
     * Before normal dispatch, hides the soft keyboard when KeyboardTools judges that the touch
     * should close it for the focused view; the event still reaches super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v = currentFocus
        if (KeyboardTools.isShouldHideKeyboard(v, ev) && v != null) {
            KeyboardTools.hideKeyboard(v.windowToken, this)
        }
        return super.dispatchTouchEvent(ev)
    }
}
