/*
 * Shows the sign-in records of one cargo order passed in the "cargo" extra. Each onStart rereads
 * that extra and closes the screen with a toast if it is missing. Otherwise it wires the state
 * layout's retry to getData and fires it once. getData loads the clock list for the cargo id and
 * shows a fresh adapter, an empty notice or the failure message.
 */
package com.jalmetec.pinpinhuo.activity.Task

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.ClockContact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import kotlinx.android.synthetic.main.activity_task_detail.*

class TaskRecordActivity : BaseActivity() {
    private var cargoDetail:CargoDetail?=null
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail)

    }
    override fun onStart(){
        super.onStart()
        // Read in onStart rather than onCreate, so the records are reloaded each time the screen
        // becomes visible again.
        cargoDetail=intent.getSerializableExtra("cargo") as CargoDetail?
        if(cargoDetail==null){
            Toast.makeText(this,"订单信息空",Toast.LENGTH_SHORT).show()
            finish()
        }else{
            cargoDetail?.let { initData(it) }
        }



    }
    private fun initData(cargo:CargoDetail){
        stateLayout.setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                stateLayout.showLoadingView()
                getData(cargo.cargoId)
            }

            override fun loginClick() {

            }

        })
        // Invokes the listener that was just set, so the first load takes the same path as a user
        // retry.
        stateLayout.refreshLListener.refreshClick()
        recyclerView.layoutManager = LinearLayoutManager(this)

    }
    private fun getData(cargoId:String){
        stateLayout.showLoadingView()
        HttpHelp.getCargoClock(cargoId,object:IHttpCallback{
            override fun onSucess(base: BaseModel) {
                val ClockList= base.parseArray("cargoContactList", ClockContact::class.java)
                if(ClockList.size<=0){
                    stateLayout.showEmptyView("暂无签到信息",R.drawable.ic_state_null)
                }else{
                    // A new adapter is built for each response, replacing any list from an earlier
                    // load.
                    val adapter=ClockDetailAdapter(getActivity(),ClockList)
                    recyclerView.adapter=adapter
                    stateLayout.showContentView()
                }

            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                // The server-supplied message and image are shown when present; otherwise a
                // generic failure notice appears.
                if(failureInfo!=null){
                    stateLayout.showEmptyView(failureInfo.msg,failureInfo.imgId)
                    return
                }

                stateLayout.showEmptyView("加载失败",R.drawable.ic_error)
            }

        })
    }

}
