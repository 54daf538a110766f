/*
 * Loads the user's profile and home state from the server, caches them and broadcasts them to
 * attached UserInfoObservers. The profile cache lives in the companion, so getUserInfo reads it
 * without an instance, while the state cache belongs to the shared instance. Each reload clears
 * its own cache first and, on success, calls noticeSucess, which pushes whichever caches are
 * filled, so a profile reload also re-sends cached state. A failure or parse exception sends error
 * instead.
 */
package com.jalmetec.pinpinhuo.Observer

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.UserUtils
import okhttp3.Call

class UserInfoObservers {
  companion object {
    @get:JvmName("instanceValue")
    val instance: UserInfoObservers by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
      UserInfoObservers()
    }
    @JvmStatic fun getInstance() = instance
    private var mUserInfo : UserInfo?=null;

    fun getUserInfo():UserInfo?{
      return mUserInfo
    }
  }

 private var mStateInfo: UserStateInfo? = null
 private val observersList :MutableList<UserInfoObserver> = mutableListOf()
 /**
  * Holds the pending request handle; each callback sets it back to null.
  */
 private var callUserInfo: Call? =null
 private var callStateInfo: Call? =null

 fun reloadUserInfo(){
   // Cleared before the request so getUserInfo returns null until the new profile arrives.
   mUserInfo=null;
   callUserInfo= HttpHelp.getUserInfo(object : IHttpCallback {
     override fun onSucess(jsObj: BaseModel) {
       callUserInfo=null
       try {
         mUserInfo=jsObj.parseObject(UserInfo::class.java) ;
         // Also copied into UserUtils so code reading it there sees the fresh profile.
         UserUtils.mUserInfo= mUserInfo;
         noticeSucess()
       }catch (e:Exception){
         e.printStackTrace()
         noticeError()
       }
     }

     override fun onFailure(failureInfo: FailureInfoModel) {
       callUserInfo=null
       noticeError()
     }
   })
 }



  fun reloadStateInfo(){
    mStateInfo=null
    callStateInfo= HttpHelp.getHomeView(object : IHttpCallback {
      override fun onSucess(jsObj: BaseModel) {
        callStateInfo=null
      try {
        mStateInfo=jsObj.parseObject(UserStateInfo::class.java) ;
       if(mStateInfo!=null)
         noticeSucess()
        else
         noticeError()
      }catch (e:Exception){
        noticeError()
      }
      }

      override fun onFailure(failureInfo: FailureInfoModel) {
        callStateInfo=null
          noticeError()
      }
    })
  }

  fun noticeError(){
    for (ob in observersList){
      ob.error()
    }
  }
  fun noticeSucess(){
   if(mStateInfo!=null){
       for (ob in observersList){
         ob.updateStateInfo(mStateInfo!!)
       }
     }
    if(mUserInfo!=null){
      for (ob in observersList){
        ob.updateUserInfo(mUserInfo!!)
      }
    }
  }

  /**
   * Replays cached values to the observer at once, even if it was already attached, so a late
   * subscriber need not wait for the next reload.
   */
  fun attach(ob: UserInfoObserver){
    if(!observersList.contains(ob))
      observersList.add(ob)
    if( mUserInfo!=null)
      ob.updateUserInfo(mUserInfo!!)
    if(mStateInfo!=null)
      ob.updateStateInfo(mStateInfo!!)
  }

  fun removeAttach(ob: UserInfoObserver){
    observersList.remove(ob)
  }

}
