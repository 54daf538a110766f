/*
 * Shows a paged list of cargo entries and lets the user sign up for open ones. The
 * RecyclerViewHelp subclass built in fragmentInit asks for pages through onLoad, which calls
 * loadData; loadData fetches and parses the list and hands it back to the same controller, or
 * reports a failure to it. Each row's sign-up button opens an InputInfoDialog, and its confirm
 * callback passes the entered values to submit. The keys given to the dialog items ("userName",
 * "phone", "haveCar") must match the keys that submit reads.
 */
package com.jalmetec.pinpinhuo.activity.index.CargoSource

import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalmetec.pinpinhuo.Base.BaseFragment2
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.CargoSource
import com.jalmetec.pinpinhuo.entity.InputItem
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.InputInfoDialog

class CargoSourceFragment : BaseFragment2() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_recruit
    }

    /**
     * Nullable and set only in fragmentInit; loadData and its callbacks reach it through ?. so a
     * response that arrives while it is null is dropped.
     */
    var mPagingListController: RecyclerViewHelp<CargoSource, ViewHolder.CargoSource>? = null

    override fun fragmentInit(v: View) {
        // The shared fragment_recruit layout has a header that this screen hides.
        v.findViewById<RelativeLayout>(R.id.headLayout).visibility = View.GONE
        v.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        mPagingListController = object : RecyclerViewHelp<CargoSource, ViewHolder.CargoSource>(
            v.findViewById(R.id.stateLayout),
            v.findViewById(R.id.refreshLayout)
        ) {

            // The controller supplies baseModel, which loadData forwards unchanged as the request
            // argument.
            override fun onLoad(baseModel: BaseModel) {
                loadData(baseModel)
            }

            override fun getViewHolder(v: View?): ViewHolder.CargoSource {
                return ViewHolder.CargoSource(v!!)
            }

            override fun onBindViewHolder(
                t: CargoSource?,
                holder: ViewHolder.CargoSource,
                position: Int
            ) {
                // A null row item leaves the holder unbound.
                t?.run {

                    // Defaults are written first because holders are reused; each branch below
                    // then overrides the label, tint or button visibility it needs.
                    holder.status.setText("已截止")
                    holder.signUp.visibility = View.GONE
                    DrawableCompat.setTint(
                        holder.status.background,
                        ContextCompat.getColor(requireContext(), R.color.font_color_dark_grey)
                    )
                    // Only status "0" or "1" shows the sign-up button. "5" keeps the grey tint set
                    // above, and every other value is tinted red.
                    if (status == "0" || status == "1") {
                        holder.status.setText("可报名")
                        DrawableCompat.setTint(
                            holder.status.background,
                            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                        )
                        holder.signUp.visibility = View.VISIBLE
                    } else if (status == "5") {
                        holder.status.setText("已取消")
                    } else {
                        holder.status.setText("已截止")
                        DrawableCompat.setTint(
                            holder.status.background,
                            ContextCompat.getColor(requireContext(), R.color.color_red)
                        )
                    }

                    holder.restTime.setText(deliverDate)
                    holder.distance.setText(sysMileage.toString() + "公里")
                    holder.price.setText("￥${sysAmount}")

                    holder.carTypeName.setText(truckType)

                    // Split the address into province / city / district parts
                    val startArray = contactList?.firstOrNull()?.address?.replace("省", "省,")
                        ?.replace("市", "市,")?.replace("区", "区,")?.split(",") ?: emptyList()
                    val endArray = contactList?.lastOrNull()?.address?.replace("省", "省,")
                        ?.replace("市", "市,")?.replace("区", "区,")?.split(",") ?: emptyList()

                    // With the parts ["A省","B市","C区","D"], the detail text is "A省B市C区", so only
                    // the first three parts are shown.
                    holder.startDetail.text =
                        "${startArray.getOrNull(0) ?: ""}${startArray.getOrNull(1) ?: ""}${
                            startArray.getOrNull(
                                2
                            ) ?: ""
                        }"
                    holder.endDetail.text =
                        "${endArray.getOrNull(0) ?: ""}${endArray.getOrNull(1) ?: ""}${
                            endArray.getOrNull(2) ?: ""
                        }"

                    // A first contact with no address, or none at all, leaves the start detail
                    // empty. Both ends then fall back to the shop names, and the end detail is
                    // overwritten even if it was filled.
                    if (holder.startDetail.text.isEmpty()) {
                        holder.startDetail.text = contactList?.firstOrNull()?.shopname ?: ""
                        holder.endDetail.text = contactList?.lastOrNull()?.shopname ?: ""
                    }

                    // The short names use the first level at which the two addresses differ and
                    // both have a part. With a start of [A省,B市,…] and an end of [A省,E市,…], level 0
                    // matches, so level 1 gives "B市" and "E市".
                    if (startArray.getOrNull(0) != endArray.getOrNull(0)
                        && startArray.getOrNull(0) != null && endArray.getOrNull(0) != null
                    ) {
                        holder.startName.text = startArray.getOrNull(0) ?: ""
                        holder.endName.text = endArray.getOrNull(0) ?: ""
                    } else if (startArray.getOrNull(1) != endArray.getOrNull(1)
                        && startArray.getOrNull(1) != null && endArray.getOrNull(1) != null
                    ) {
                        holder.startName.text = startArray.getOrNull(1) ?: ""
                        holder.endName.text = endArray.getOrNull(1) ?: ""
                    } else if (startArray.getOrNull(2) != endArray.getOrNull(2)
                        && startArray.getOrNull(2) != null && endArray.getOrNull(2) != null
                    ) {
                        holder.startName.text = startArray.getOrNull(2) ?: ""
                        holder.endName.text = endArray.getOrNull(2) ?: ""
                    } else {
                        holder.startName.text = startArray.getOrNull(2) ?: ""
                        holder.endName.text = endArray.getOrNull(2) ?: ""
                    }

                    holder.signUp.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val dialog = InputInfoDialog(requireContext())
                            // The keys "userName" and "phone" are the map keys that submit reads
                            // the entered text from.
                            dialog.addEditItem(
                                *arrayOf<InputItem>(
                                    InputItem("姓名", "姓名", "userName"),
                                    InputItem("电话", "手机号码", "phone")
                                        .apply { inputType = 3 }
                                )
                            )
                            dialog.addSelectItem(
                                null,
                                1,
                                InputItem("是否有车", "haveCar").setCanCancel(true)
                            )
                            dialog.title("报名")
                            dialog.show()
                            // The listener closes the dialog before submitting and passes the
                            // clicked view, so that a failure in submit can reopen the dialog.
                            dialog.setMInputInfoConfirmLinstener { map ->
                                dialog.dismiss()
                                submit(cargoId, map, view)
                            }
                        }
                    })
                }
            }
        }
        mPagingListController?.setListView(R.layout.test, v.findViewById(R.id.recyclerView))


    }


    /**
     * rid is the row's cargoId. Fields missing from the map become empty strings, and haveCar is
     * sent as "1" only when that item exists and is selected, otherwise as "0".
     */
    fun submit(rid: String?, map: Map<String, InputItem>, view: View) {
        val userName = map["userName"]?.data ?: ""
        val phone = map["phone"]?.data ?: ""
        val haveCar = if (map["haveCar"] != null && map["haveCar"]?.isSelect == true) "1" else "0"
        showLoading("正在提交")
        HttpHelp.applyFor(
            rid,
            haveCar,
            "1",
            userName,
            "男",
            "",
            phone,
            "2",
            callback = object : IHttpCallback {
                override fun onSucess(base: BaseModel?) {
                    // Both code "0" and code "3" count as success. The server's msg is shown when
                    // present, otherwise the default success text.
                    if (base?.getString("code") == "0" || base?.getString("code") == "3") {
                        dismissLoading()
                        showSuccess(base?.msg ?: "报名成功")
                    } else {
                        // Any other code is routed to the same failure handler, which then falls
                        // back to its default warning text if the model has no message.
                        onFailure(FailureInfoModel())
                    }
                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    dismissLoading()
                    showWarning(failureInfo?.msg ?: "报名失败")
                    // The failure handler clicks the sign-up button again to reopen a fresh
                    // dialog, so the user can retry.
                    view.callOnClick()
                }
            }
        )

    }

    /**
     * Requests the cargo list, passing "1" and the controller's baseModel, and reports the result
     * back to mPagingListController.
     */
    private fun loadData(baseModel: BaseModel) {
        HttpHelp.getIntercityCargoList("1", baseModel, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // A non-null response with code "0" is parsed. If "cargoList" fails to parse, the
                // exception is swallowed and control falls through to the failure report below.
                if (base != null && base.getString("code") == "0") {
                    try {
                        val recruits: ArrayList<CargoSource> =
                            base.parseArray("cargoList", CargoSource::class.java)
                        // Both the parsed rows and the whole response go to the controller. The
                        // return skips the failure report.
                        mPagingListController?.loadData(recruits, base)
                        return
                    } catch (e: Exception) {
                    }
                }
                // The failure carries the response's message and code, with the code defaulting to
                // 0. A null response gives a model built with no arguments.
                onFailure(if (base != null) FailureInfoModel(base.msg, base.code ?: 0) else FailureInfoModel())
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                // The controller shows the failure state in its views.
                mPagingListController?.run { showFailure(failureInfo) }
            }
        })
    }
}
