/*
 * Lets an admin change the server base address used by HttpTools. The screen first acts as a
 * password gate that reuses the address field and update button. A correct entry stores an
 * "isAdmin" flag, so later visits go straight to the address editor. There, shortcut labels fill
 * the field, and the button saves the address, rebuilds both endpoints and closes the screen.
 */
package com.jalmetec.pinpinhuo.activity.index

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.HttpTools

class SetIP : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_ip)

        // The flag is compared as the text "true", which is the only value showAdmin ever stores.
        if ("true" == getString("isAdmin")){
            showSetIP()
        }else{
            showAdmin()
        }
    }

    private fun showAdmin(){
        // In password mode the three shortcut labels are hidden, and showSetIP makes them visible
        // again.
        findViewById<TextView>(R.id.heimao).visibility = View.GONE
        findViewById<TextView>(R.id.onlineAddress).visibility = View.GONE
        findViewById<TextView>(R.id.localAddress).visibility = View.GONE
        findViewById<EditText>(R.id.ipAddress).hint = "密码"
        findViewById<Button>(R.id.updateBtn).text = "确认"

        findViewById<Button>(R.id.updateBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // A wrong entry does nothing and leaves the gate open for another try.
                if (findViewById<EditText>(R.id.ipAddress).text.toString() == "1230678"){
                    putString("isAdmin", "true")
                    showSetIP()
                }
            }
        })
    }

    private fun showSetIP(){
        findViewById<TextView>(R.id.heimao).visibility = View.VISIBLE
        findViewById<TextView>(R.id.onlineAddress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.localAddress).visibility = View.VISIBLE

        // Wraps whatever is typed with the http scheme and the /heimao path; pressing it twice
        // nests the wrapping.
        findViewById<TextView>(R.id.heimao).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ipAddress).setText("http://" + findViewById<EditText>(R.id.ipAddress).text.toString() + "/heimao")
            }

        })

        findViewById<TextView>(R.id.onlineAddress).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<EditText>(R.id.ipAddress).setText("http://www.server.example")
            }

        })

        findViewById<TextView>(R.id.localAddress).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<EditText>(R.id.ipAddress).setText("http://192.168.21.110:8083")
            }

        })

        // Replaces the password listener set in showAdmin, so after unlocking the same button
        // saves the address.
        findViewById<Button>(R.id.updateBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                updateIP(findViewById<EditText>(R.id.ipAddress).text.toString())
            }

        })
    }

    /**
     * The text is stored as entered. Both endpoints are the base plus a fixed path, so an empty
     * entry leaves only the paths.
     */
    fun updateIP(ip: String){
        putString("ipAddress", ip)
        HttpTools.servicePath = ip + "/driverApp.shtml"
        HttpTools.tuanYouAction = ip + "/tuanYouAction.shtml"
        finish()
    }
}
