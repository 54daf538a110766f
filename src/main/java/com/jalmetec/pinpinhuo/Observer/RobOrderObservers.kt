/*
 * Pages through the preempt cargo list from the server and broadcasts the results to observers
 * held by the BaseObservers parent. One shared BaseModel tracks the current page: noticeReloadData
 * restarts at page 1, noticeLoadNextData advances it, and each successful response also pushes its
 * totalNum into AppInfoObservers as the order count.
 */
package com.jalmetec.pinpinhuo.Observer

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.interfaces.BaseObservers
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

class RobOrderObservers : BaseObservers<Cargo>()
{
  private var baseModel = BaseModel()


  companion object {
    @get:JvmName("instanceValue")
    val instance: RobOrderObservers by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
      RobOrderObservers()
    }
    @JvmStatic fun getInstance() = instance
  }

  fun noticeReloadData() {
    baseModel.page = 1
    reloadData(baseModel)
  }

  fun noticeLoadNextData() {
    // Going past totalPage sends loadAll instead of a request; for example, with totalPage 3 and
    // page 3, the next call sees page 4 and stops.
    baseModel.page++
    if (baseModel.totalPage < baseModel.page)
    {
      noticeLoadAll()
    }
    else
    {
      reloadData(baseModel)
    }
  }

  private fun reloadData(requestModel: BaseModel)
  {
    HttpHelp.getPreemptCargoList(requestModel, object : IHttpCallback
    {
      override fun onSucess(jsObj: BaseModel?)
      {
        if (jsObj != null)
        {
          AppInfoObservers.instance.setGetOrderNum(jsObj.totalNum);
        }
        var taskList = jsObj?.parseArray("cargoList", Cargo::class.java)
        noticeAddItem(taskList)
      }

      // A failure undoes the page increment so the next call asks for the same page again; only a
      // failed first page resets the order count to 0.
      override fun onFailure(failureInfo: FailureInfoModel?)
      {
        if (requestModel.page <= 1)
        {
          AppInfoObservers.instance.setGetOrderNum(0)
        }
        baseModel.page--
        noticeLoadErrorInfo(failureInfo)
      }
    })
  }

  fun noticeRemoverItem(c: Cargo)
  {
    for (ob in getObserverList())
    {
      ob.remover(c)
    }
  }

  fun noticeAddItem(c: Cargo)
  {
    for (ob in getObserverList())
    {
      ob.addItem(c)
    }
  }

  fun noticeAddItem(c: List<Cargo>?)
  {
    for (ob in getObserverList())
    {
      ob.addItem(c)
    }
  }

  fun noticeLoadErrorInfo(failureInfo: FailureInfoModel?)
  {
    for (ob in getObserverList())
    {
      ob.loadErrorInfo(failureInfo)
    }
  }

  fun noticeLoadAll()
  {
    for (ob in getObserverList())
    {
      ob.loadAll()
    }
  }
}
