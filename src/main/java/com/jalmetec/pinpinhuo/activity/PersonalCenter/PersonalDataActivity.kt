/*
 * Shows the user's profile and keeps it current through the UserInfoObservers singleton. onStart
 * registers the activity and requests fresh profile and state info. updateUserInfo and
 * updateStateInfo fill the views, and onDestroy unregisters the activity. The certification button
 * opens EditPersonalDataActivity. Tapping the face image opens a preview dialog, and dismissing it
 * triggers another profile reload.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.FacePreviewDialog

//个人资料
class PersonalDataActivity : BaseActivity(),UserInfoObserver,View.OnClickListener {

    /**
     * Stays null until the first updateUserInfo call; until then onClick passes an empty image
     * string.
     */
    var userinfo: UserInfo?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_data)
        setTitle("个人资料")

        initData()
    }
    /**
     * Attach comes before the reload requests, so this activity is registered when the results are
     * delivered.
     */
    override fun onStart() {
        super.onStart()
        //登录数据的观察者
        UserInfoObservers.getInstance().attach(this);
        UserInfoObservers.getInstance().reloadUserInfo()
        UserInfoObservers.getInstance().reloadStateInfo()
    }
    private fun initData() {
        setButton(findViewById<TextView>(R.id.btnCertification),EditPersonalDataActivity::class.java)
        findViewById<ImageView>(R.id.faceImg).setOnClickListener(this)
    }

    /**
     * A null view is skipped entirely, and a null class makes the click do nothing.
     */
    private fun setButton(view: View?, cls: Class<*>?) {
        view?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                if (cls==null){
                    return
                }
                this@PersonalDataActivity.startActivity(Intent(this@PersonalDataActivity,cls))
            }
        })
        if (view!=null){
            AnimUtil.setBtnZoomAnim(view)
        }
    }


    /**
     * A field overwrites its view only when it is non-empty, so a blank value keeps the existing
     * text. The tail plate view is hidden only when istailplate equals "0", and any other value
     * shows it. That visibility is set outside runOnUiThread.
     */
    override fun updateUserInfo(userinfo: UserInfo) {
        this.userinfo=userinfo
        if (userinfo.istailplate=="0"){
            findViewById<TextView>(R.id.tailPlate).visibility=View.GONE
        }else {
            findViewById<TextView>(R.id.tailPlate).visibility=View.VISIBLE
        }
        runOnUiThread {
            try {
                if (StringUtil.isNotEmpty(userinfo.name)){
                    findViewById<TextView>(R.id.name).text=userinfo.name
                }
                if (StringUtil.isNotEmpty(userinfo.pmobile)){
                    findViewById<TextView>(R.id.phoneNumber).text=userinfo.pmobile
                }
                if (StringUtil.isNotEmpty(userinfo.idcard)){
                    findViewById<TextView>(R.id.idcard).text=userinfo.idcard
                }
                if (StringUtil.isNotEmpty(userinfo.truckNo)){
                    findViewById<TextView>(R.id.carNumber).text=userinfo.truckNo
                }
                if (StringUtil.isNotEmpty(userinfo.truckTypeName)){
                    findViewById<TextView>(R.id.carName).text=userinfo.truckTypeName
                }
                if (StringUtil.isNotEmpty(userinfo.faceImg)){
                    ImageUtil.loadImage(findViewById<ImageView>(R.id.faceImg),userinfo.faceImg)
                }

            }catch (e:Exception){ }
        }

    }

    /**
     * This also writes phoneNumber, which updateUserInfo sets too, so whichever callback runs last
     * decides the shown number.
     */
    override fun updateStateInfo(userInfo: UserStateInfo) {
        if (StringUtil.isNotEmpty(userInfo.mobile)) {
            findViewById<TextView>(R.id.phoneNumber).text=userInfo.mobile
        }
    }

    /**
     * Detaches from the singleton the activity was attached to in onStart.
     */
    override fun onDestroy() {
        UserInfoObservers.getInstance().removeAttach(this);
        super.onDestroy()
    }

    /**
     * Compares v with a fresh lookup of faceImg, the only view given this listener. A missing
     * image URL becomes an empty string for the dialog.
     */
    override fun onClick(v: View?) {
        if(v==findViewById<ImageView>(R.id.faceImg)){
            val dialog= FacePreviewDialog(activity, this.userinfo?.faceImg?:"")
            dialog.setOnDismissListener{
                // Reloads the profile 1000 ms after the preview is dismissed. The delay is posted
                // on the activity's faceImg view.
                this@PersonalDataActivity.findViewById<ImageView>(R.id.faceImg).postDelayed(
                    {
                        UserInfoObservers.getInstance().reloadUserInfo()
                    },1000)
            }
            dialog.show()
        }
    }

}
