/*
 * Queries and lists the traffic violations of the user's truck, and lets the user edit the vehicle
 * data the query uses. On creation it attaches a user-info observer that fills the plate, frame
 * number, engine number and car type, then asks for a reload. Those fields feed loadData, which
 * calls the violation endpoint and hands the parsed Illegal records to a paging list helper. The
 * helper calls loadData whenever it needs data, binds each row, and on a click opens a detail
 * screen that receives the same query fields. The observer is detached in onDestroy.
 */
package com.jalmetec.pinpinhuo.activity.Illegal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.CarType
import com.jalmetec.pinpinhuo.entity.Illegal
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.CarTypeDialog

class IllegalActivity: BaseActivity() {
    /**
     * Kept so onDestroy can detach the same instance that loadUserInfo attached.
     */
    private var userInfoObserver: UserInfoObserver? = null
    var mListPagingListController : RecyclerViewHelp<Illegal,ViewHolder.Illegal>? = null
    /**
     * Car type code sent to the query. It is set from the user info, and then replaced by any
     * choice made in the car type dialog.
     */
    var mCarType = ""
    var mCarNo = ""
    var userName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_illegal)
        setTitle("违章查询")
        // The observer is attached before initView creates the list helper. Its callback only
        // touches views, so it does not depend on the helper existing.
        loadUserInfo()
        initView()
    }

    private fun initView() {
        mListPagingListController = object : RecyclerViewHelp<Illegal, ViewHolder.Illegal>(findViewById<StateLayout>(R.id.stateLayout),findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            override fun getViewHolder(v: View?): ViewHolder.Illegal {
                return ViewHolder.Illegal(v!!)
            }

            // Every load the helper asks for, whether on refresh or paging, goes through loadData.
            // loadData sends no page value, so each call sends the same query.
            override fun onLoad(baseModel: BaseModel) {
                this@IllegalActivity.loadData()
            }

            override fun onBindViewHolder(t: Illegal?, holder: ViewHolder.Illegal, position: Int) {
                holder.title.text = StringUtil.getText(t?.reason,"-")
                holder.address.text = StringUtil.getText(t?.location,"-")
                holder.time.text = StringUtil.getText(t?.time,"-")
                // Builds one line from the fine and the points, with "-" for either missing value.
                holder.score.text = "罚款${StringUtil.getText(t?.fine,"-")}扣${StringUtil.getText(t?.degree,"-")}分"
            }

            override fun onClickView(t: Illegal?, position: Int, view: View) {
                val intent = Intent(getActivity(),IllegalDetailActivity::class.java)
                t?.let {
                    intent.putExtra("illegal",t)
                }
                intent.putExtra("carNo",StringUtil.getText(mCarNo))
                intent.putExtra("userName",StringUtil.getText(userName))
                intent.putExtra("truckType",StringUtil.getText(mCarType))
                // Frame and engine numbers are read from the edit boxes at click time, so
                // unconfirmed edits are passed on too.
                intent.putExtra("frameNo",StringUtil.getText(findViewById<EditText>(R.id.carFrameNo).text) ?: "")
                intent.putExtra("engineNo",StringUtil.getText(findViewById<EditText>(R.id.engineNo).text))
                startActivity(intent)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =  LinearLayoutManager(this)
        mListPagingListController?.setListView(R.layout.item_illegal,findViewById<RecyclerView>(R.id.recyclerView))

        findViewById<TextView>(R.id.updateBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Acts as a toggle. Opening the edit form runs a query with the current field
                // values, and hiding it runs nothing.
                if (findViewById<LinearLayout>(R.id.setCarInfoLayout).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.setCarInfoLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.updateBtn).text = "确认信息"
                    loadData()
                } else {
                    findViewById<LinearLayout>(R.id.setCarInfoLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.updateBtn).text = "修改车辆信息"
                }
            }
        })
        findViewById<TextView>(R.id.selectCar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val dialog = CarTypeDialog(this@IllegalActivity,object : CarTypeDialog.OnCarTypeInfoListening {
                    override fun complete(carType: CarType) {
                        mCarType = carType.type
                        // Only the shown name and mCarType change here. The list is not reloaded
                        // until the next query.
                        findViewById<TextView>(R.id.selectCar).text = carType.name ?: ""
                    }
                })
                dialog.show()
            }
        })
    }
    fun loadUserInfo() {
        UserInfoObservers.getInstance().attach(object : UserInfoObserver {
            override fun updateUserInfo(userInfo: UserInfo) {
                mCarType = userInfo.truckType.toString()
                findViewById<EditText>(R.id.carFrameNo).setText(StringUtil.getText(userInfo.frameNo))
                findViewById<EditText>(R.id.engineNo).setText(StringUtil.getText(userInfo.engineNo))
                mCarNo = userInfo.truckNo
                userName = userInfo.name
                findViewById<TextView>(R.id.selectCar).text = StringUtil.getText(userInfo.truckTypeName)
                findViewById<TextView>(R.id.carNumber).text = StringUtil.getText(userInfo.truckNo,"未输入")
                // Spread the plate number over the input boxes, one box per position
                userInfo.truckNo.let {
                    // The range is inclusive of the length, and each branch takes one character.
                    // For a 7-character plate, indexes 0 to 6 fill boxes 1 to 7, and index 7 gives
                    // substring(7) = "" and clears box 8. For an 8-character plate, index 8
                    // matches no branch.
                    for (index in 0.. it.length) {
                        when (index) {
                            0 -> findViewById<TextView>(R.id.inputNum1).text = it.substring(index).take(1)
                            1 -> findViewById<TextView>(R.id.inputNum2).text = it.substring(index).take(1)
                            2 -> findViewById<TextView>(R.id.inputNum3).text = it.substring(index).take(1)
                            3 -> findViewById<TextView>(R.id.inputNum4).text = it.substring(index).take(1)
                            4 -> findViewById<TextView>(R.id.inputNum5).text = it.substring(index).take(1)
                            5 -> findViewById<TextView>(R.id.inputNum6).text = it.substring(index).take(1)
                            6 -> findViewById<TextView>(R.id.inputNum7).text = it.substring(index).take(1)
                            7 -> findViewById<TextView>(R.id.inputNum8).text = it.substring(index).take(1)
                        }
                    }
                }
            }
        }.also { userInfoObserver = it })
        // Triggers the observers, including the one attached just above, so the fields fill once
        // the user info arrives.
        UserInfoObservers.getInstance().reloadUserInfo()
    }
    fun loadData() {
        // The query takes the plate from mCarNo, the frame and engine numbers from the edit boxes
        // as typed, and the type from mCarType.
        HttpHelp.getTruckViolation(mCarNo,findViewById<EditText>(R.id.carFrameNo).text.toString(),findViewById<EditText>(R.id.engineNo).text.toString(),mCarType,object : IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                // A code of "0" marks success. Any other code, or a null model, falls through to
                // onFailure with the server's msg.
                if (base?.getString("code") == "0") {
                    // Swaps the model's data for its own "data" payload, so that the code check
                    // and the list parse below read from that payload.
                    base?.setData(base.getString("data"))
                    if (base?.getString("code") == "0") {
                        // The base model is passed along with the list, and the helper makes its
                        // paging decisions from it.
                        mListPagingListController?.loadData(base?.parseArray("truckViolationDataList",Illegal::class.java),base)
                        return
                    }
                }
                onFailure(FailureInfoModel(base?.getString("msg")))
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                mListPagingListController?.showFailure(failureInfo)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the observer, so later user-info updates no longer write into this screen's
        // views.
        userInfoObserver?.let { UserInfoObservers.getInstance().removeAttach(it) }
    }
}
