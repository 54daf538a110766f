/*
 * Keeps two running counts, orders and tasks, in one shared instance and pushes both to every
 * attached AppInfoObserver after each change. Each add, reduce or set call updates one count and
 * then calls noticeUpdateNumInfo with the current pair, so observers always receive both values
 * together.
 */
package com.jalmetec.pinpinhuo.Observer

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.interfaces.AppInfoObserver

class AppInfoObservers{
  private var orderNum=0
  private var taskNum=0
  private var baseModel = BaseModel()
  private var observerList= mutableListOf<AppInfoObserver>()

  companion object {
    @get:JvmName("instanceValue")
    val instance: AppInfoObservers by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
      AppInfoObservers()
    }
    @JvmStatic fun getInstance() = instance
  }


  fun attach(ob: AppInfoObserver){
    observerList.add(ob)
  }

  fun removeObserver(ob: AppInfoObserver){
    observerList.remove(ob)
  }

  protected fun getObserverList():List<AppInfoObserver>{
    return observerList
  }


  /**
   * Broadcasts its arguments, not the fields, so a caller can send any pair of numbers without
   * changing the stored counts.
   */
  fun noticeUpdateNumInfo(taskNum:Int, orderNum:Int){
    for (ob in getObserverList()){
      ob.homeTaskNumUpdate(taskNum, orderNum)
    }
  }
  fun addGetOrderNum(num:Int){
      orderNum+=num;

    noticeUpdateNumInfo(taskNum, orderNum)
  }
  /**
   * Clamps at zero: with orderNum 3, reduceGetOrderNum(5) leaves 0, not -2.
   */
  fun reduceGetOrderNum(num:Int){
      orderNum-=num;
      if(orderNum<0)
        orderNum=0
    noticeUpdateNumInfo(taskNum, orderNum)
  }

  fun setGetOrderNum(num:Int){
      orderNum=num;
      noticeUpdateNumInfo(taskNum, orderNum)
  }
  fun addTaskNum(num:Int){
      taskNum+=num;
    noticeUpdateNumInfo(taskNum, orderNum)
  }
  fun reduceTaskNum(num:Int){
      taskNum-=num;
      if(taskNum<0)
        taskNum=0
    noticeUpdateNumInfo(taskNum, orderNum)
  }

  fun setTaskNum(num:Int){
      taskNum=num;
    noticeUpdateNumInfo(taskNum, orderNum)
  }

}
