/*
 * Shows the user's score total and a paged list of score log entries fetched through
 * HttpHelp.getScoreList. One BaseModel carries the page number: reload resets it to 1 and empties
 * the adapter, loadNextPage increments it, and each successful response replaces the model, so its
 * page and totalPage decide when load-more stops. Pull-to-refresh, load-more and the state
 * layout's retry button all go through these two methods. When the window gains focus, the list's
 * height is capped to fit below its title inside the scroll view.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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
import kotlinx.android.synthetic.main.activity_score_list.*

class ScoreListActivity : BaseActivity() {

    // Request model shared by reload, loadNextPage and the failure path; each successful response
    // replaces it.
    private  var mBaseModel = BaseModel(8)
    var adapter=LiatAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_list)
        setTitle("我的积分")
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=adapter
        reload()
        refreshLayout.setOnLoadMoreListener {
            loadNextPage()
        }
        refreshLayout.setOnRefreshListener {
            reload()
        }
        stateLayout.setRefreshListener(object : StateLayout.OnViewRefreshListener {
            override fun refreshClick() {
                reload()
            }

            override fun loginClick() {
            }
        })

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus) {
            // Keep the list no taller than the scroll area below its title
            var maxHeight = scrollView.height - listTitle.height
            // The list is only ever shrunk; a shorter list keeps its height. With a 1000 px scroll
            // view and a 100 px title, the cap is 900 px.
            if(recyclerView.height > maxHeight) {
                // The params are assigned back rather than only mutated, so the view requests a
                // new layout with the capped height.
                recyclerView.layoutParams = recyclerView.layoutParams.apply {
                    height = maxHeight
                }
            }
        }
    }
    private fun loadNextPage() {
        // The page is advanced before the request, and onFailure steps it back so the next
        // load-more asks for the same page again.
        mBaseModel.page++
        loadData(mBaseModel)
    }
    private fun reload() {
        mBaseModel.page=1
        // Clearing before loading means a failed reload sees itemCount 0 and switches to the empty
        // view.
        adapter.clear()
        stateLayout.showLoadingView()
        loadData(mBaseModel)
    }
    private  fun  loadData(baseModel: BaseModel){
        HttpHelp.getScoreList(baseModel, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                stateLayout.showContentView()
                totalScore.text=base.getString("total")

                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                try {
                    val list= base.parseArray("logList", Integral::class.java)
                    adapter.addMore(list)
                }catch (e:Exception){
                    mBaseModel.page--
                    stateLayout.showEmptyView("加载时出错",R.drawable.ic_error)
                }


                // The response becomes the model for the next request, so its page and totalPage
                // drive the check below; for example, page 3 of totalPage 3 disables further
                // load-more.
                mBaseModel=base
                if(base.page>=base.totalPage){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            override fun onFailure(failureInfo: FailureInfoModel?) {
                mBaseModel.page--
                refreshLayout.finishLoadMore(false)
                refreshLayout.finishRefresh(false)
                failureInfo?.let {
                    // Only an empty list is replaced by the empty view with the failure's own
                    // message and image; existing rows stay visible. A null failureInfo leaves the
                    // state layout as it is.
                    if (adapter.itemCount <= 0) {
                        stateLayout.showEmptyView(
                            it.msg,
                            it.imgId
                        )
                    }else{
                        if (adapter.itemCount <= 0) {
                            stateLayout.showEmptyView("查询失败", R.drawable.ic_error)
                        }
                    }
                }
            }
        })
    }

    class LiatAdapter :RecyclerView.Adapter <LiatAdapter.  ViewHolder>(){
        class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
            var title: TextView = itemView.findViewById(R.id.title)
            var time: TextView = itemView.findViewById(R.id.time)
            var count: TextView = itemView.findViewById(R.id.count);
        }

        /**
         * Backing list for the rows; it is changed only through addMore and clear, and both notify
         * the adapter.
         */
        var  data  :MutableList<Integral> =ArrayList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView=LayoutInflater.from(parent.context)
                .inflate(R.layout.item_integral,parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return  this.data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var item=this.data[position]
            // Empty fields are bound as blank text, so a recycled row never shows the previous
            // item's text.
            if(StringUtil.isNotEmpty(item.demo)){
                holder.title.text=item.demo
            }else{
                holder.title.text=""
            }
            if(StringUtil.isNotEmpty(item.score)){
                holder.count.text=item.score
            }else{
                holder.count.text=""
            }
            if(StringUtil.isNotEmpty(item.indate)){
                holder.time.text=item.indate
            }else{
                holder.time.text=""
            }
        }
        fun addMore(list: List<Integral>) {
            if (list.isNotEmpty()) {
                // start is the old size. With 10 rows and 10 new entries, items 10 to 19 are
                // reported as inserted. An empty page causes no notification.
                var start = this.itemCount
                data.addAll(list)
                this.notifyItemRangeInserted(start, this.itemCount - start)
            }
        }
        fun clear() {
            data.clear()
            // Removing every row is reported as a full data change rather than a ranged removal.
            this.notifyDataSetChanged()
        }
    }


}
