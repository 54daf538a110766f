/*
 * Displays a paged list of messages in a RecyclerView. onCreate builds the private Adapter and
 * hands it the state layout, refresh layout and recycler view from page_recycler_view. It then
 * attaches a vertical LinearLayoutManager and the adapter to the recycler view. The subclass adds
 * three hooks to PageListAdapter: it inflates each row, binds each Score item's content, and
 * supplies getData, which forwards the request to HttpHelp.getMessageList.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.PageListAdapter
import com.jalmetec.pinpinhuo.entity.Score
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback

//消息中心
class MessageCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_recycler_view)
        setTitle("消息中心")

        val adapter = Adapter()
        adapter.setControlsView(
            this.findViewById<StateLayout>(R.id.stateLayout),
            this.findViewById<SmartRefreshLayout>(R.id.refreshLayout),
            this.findViewById<RecyclerView>(R.id.recyclerView)
        )

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter//设置适配器
    }

    private class Adapter : PageListAdapter<ViewHolder, Score>("scoreList") {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_task_detail, parent, false)
            return ViewHolder(v)
        }

        /**
         * data may be null, and then the safe call passes null to the TextView, which shows it as
         * empty text.
         */
        override fun setViewHolder(data: Score?, holder: ViewHolder, position: Int) {
            holder.text.text = data?.content
        }

        /**
         * Forwards the model and callback it receives without change, so this class neither builds
         * the request nor handles the response.
         */
        override fun getData(modelBase: BaseModel, callback: IHttpCallback) {
            HttpHelp.getMessageList(modelBase, callback)
        }
    }

    /**
     * Looks up both row views once, when the holder is created, so binding a row does not search
     * the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var radio: RadioButton
        var text: TextView

        init {
            radio = itemView.findViewById(R.id.radio_btn)
            text = itemView.findViewById(R.id.text)
        }
    }
}
