/*
 * Shows the wallet balance and a paged list of balance records. reload resets the page to 1,
 * clears the adapter and fetches, while loadNextPage increments the page number. Both go through
 * loadData, which updates totalMoney, appends records to LiatAdapter and replaces mBaseModel with
 * the server's response, so the next page number comes from it. totalMoney gates the withdrawal
 * button, with null meaning not yet loaded. reload runs on every onStart and again after a
 * withdrawal returns RESULT_OK.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Integral
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import kotlinx.android.synthetic.main.activity_wallet_list.*

class WalletListActivity : BaseActivity() {

    // Stays null until "total" parses once; a later parse failure keeps the previous value.
    var totalMoney: Double? = null
    // Carries the paging request and is replaced by each successful response, so its page and
    // totalPage come from the server.
    private var mBaseModel: BaseModel = BaseModel();
    var adapter: LiatAdapter = LiatAdapter();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_list)
        setTitle("我的钱包")
        listTitle.setText("余额明细")
        atmBtn.setOnClickListener {
            if (totalMoney == null) {
                showWarning("等待加载完成")
            } else {
                // Zero or negative balances never open the withdrawal screen.
                if (0.00 == totalMoney || totalMoney!! <= 0.00) {
                    showWarning("余额不足")
                } else {
                    var intent: Intent = Intent(this, WithdrawalsActivity::class.java);
                    // The balance goes as a string extra under the key "totaleMoney", e.g. 12.5
                    // becomes "12.5".
                    intent.putExtra("totaleMoney", totalMoney.toString())
                    startActivityForResult(intent, Withdrawals)

                }
            }
        }
        recharge.setOnClickListener {
            startActivity(Intent(this, RechargeCenterActivity::class.java))
        }
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this);
        recyclerView.layoutManager = linearLayoutManager;
        recyclerView.adapter = adapter;
        refreshLayout.setOnLoadMoreListener { loadNextPage() };
        refreshLayout.setOnRefreshListener { reload() };
        stateLayout.setRefreshListener(object : StateLayout.OnViewRefreshListener {

            override fun refreshClick() {
                reload();
            }

            override fun loginClick() {

            }
        })
    }

    override fun onStart() {
        super.onStart()
        reload()
    }

    // Request code shared by startActivityForResult above and the check in onActivityResult.
    var Withdrawals = 1001
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Withdrawals) {
            if (resultCode == Activity.RESULT_OK) {
                reload();
            }
        }
    }

    // Views have measured heights by the time focus arrives. For example, with scrollView at 1200
    // and listTitle at 100, a list measured at 1500 is cut to 1100, while a list at 900 is left
    // unchanged. The height is only ever reduced here.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Keep the list no taller than the space left below the title in the scroll view
            val maxHeight: Int = scrollView.height - listTitle.height
            if (recyclerView.height > maxHeight) {
                recyclerView.layoutParams = (recyclerView.layoutParams.apply { height = maxHeight })
            }
        }
    }

    private fun loadNextPage() {
        // The page is raised before the request; onFailure lowers it again so a retry asks for the
        // same page.
        mBaseModel.page++;
        loadData(mBaseModel);
    }

    private fun reload() {
        mBaseModel.page = 1;
        // Rows are cleared before the request, so the adapter is empty while the loading view is
        // shown.
        adapter.clear();
        stateLayout.showLoadingView()
        loadData(mBaseModel);
    }


    private fun loadData(baseModel: BaseModel) {
        HttpHelp.getBalanceList(baseModel, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                stateLayout.showContentView()
                try {
                    // A value such as "35.20" becomes 35.2 and is displayed as "35.2". Any parse
                    // exception is swallowed and the label keeps its old text.
                    totalMoney = base.getString("total").toDouble()
                } catch (e: Exception) {
                }
                if (totalMoney != null) {
                    totalScore.setText(totalMoney.toString())
                }
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                try {
                    // If parsing fails, the page number is stepped back and the error empty view
                    // replaces the list.
                    var logList = base.parseArray<Integral>("logList", Integral::class.java)
                    adapter.addMore(logList);
                } catch (e: Exception) {
                    mBaseModel.page--;
                    stateLayout.showEmptyView("加载时出错", R.drawable.ic_error);
                }
                // Because of this assignment, the next loadNextPage increments the server's page
                // number. For example, page 3 of totalPage 3 stops further load-more.
                mBaseModel = base
                if (base.page >= base.totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                mBaseModel.page--;
                refreshLayout.finishLoadMore(false)
                refreshLayout.finishRefresh(false)
                if (failureInfo != null) {
                    // The server's no-data message sets the balance to 0.0, so the withdraw button
                    // reports an insufficient balance instead of asking the user to wait.
                    if (failureInfo.msg == "没有数据") {
                        totalMoney = 0.0
                    }
                }
                if (failureInfo != null) {
                    // The empty view replaces the list only when no rows are loaded; otherwise the
                    // rows already shown stay visible.
                    if (adapter.itemCount <= 0) {
                        stateLayout.showEmptyView(failureInfo.msg, failureInfo.imgId)
                    } else {
                        if (adapter.itemCount <= 0) {
                            stateLayout.showEmptyView("查询失败", R.drawable.ic_error);
                        }
                    }
                }

            }

        });
    }


    class LiatAdapter : RecyclerView.Adapter<LiatAdapter.ViewHolder>() {

        var data: MutableList<Integral> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_integral, parent, false));
        }

        override fun getItemCount(): Int {
            return data.size;
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var integral = data.get(position);
            if (StringUtil.isNotEmpty(integral.demo)) {
                holder.title.setText(integral.demo)
            } else {
                holder.title.setText("")
            }
            if (StringUtil.isNotEmpty(integral.amount)) {
                // Type "1" is shown as is in the primary colour, and any other type is prefixed
                // with a minus in red. For example, amount "20" with type "2" shows "-20".
                if (integral.type == "1") {
                    holder.count.setText(integral.amount)
                    holder.count.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))

                } else {
                    holder.count.setText("-" + integral.amount)
                    holder.count.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_red))
                }
            } else {
                holder.count.setText("")
            }
            if (StringUtil.isNotEmpty(integral.indate)) {
                    holder.time.setText(integral.indate)
            } else {
                holder.time.setText("")
            }
        }


        /**
         * Only the new range is announced: with 10 rows, adding 5 calls
         * notifyItemRangeInserted(10, 5). An empty list changes nothing.
         */
        fun addMore(list: List<Integral>) {
            if (!list.isEmpty()) {
                val itemCount = getItemCount()
                data.addAll(list)
                notifyItemRangeInserted(itemCount, getItemCount() - itemCount)
            }
        }

        fun clear() {
            data.clear();
            // The whole range is removed at once, so a full data-set notification is used.
            notifyDataSetChanged();
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.title);
            var time: TextView = itemView.findViewById(R.id.time);
            var count: TextView = itemView.findViewById(R.id.count);
        }


    }

}
