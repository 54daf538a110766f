/*
 * Shows a list of mall goods in a RecyclerView, with a state layout and pull-to-refresh handed to
 * a RecyclerViewHelp controller. initData builds the controller as an anonymous subclass and then
 * attaches the RecyclerView. Whenever the controller asks for data through onLoad, loadHttpData
 * calls HttpHelp.getGoodsList and returns the parsed list through loadData, or an error through
 * showFailure. Each row's image, text and visibility are bound from the item's goods type. A tap
 * is routed by the same type to a home page switch, another activity, a web page or the goods
 * detail screen. mListController is the state shared between initData and the HTTP callbacks.
 */
package com.jalmetec.pinpinhuo.activity.index.mall

import android.app.ActivityOptions
import android.content.Intent
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.HomeFragmentSwitchObservers
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Illegal.IllegalActivity
import com.jalmetec.pinpinhuo.activity.Mall.GoodsDetailActivity
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.MallGoods
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.WebActivity

import java.io.Serializable

class MallFragment :BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mall
    }

    /**
     * Null until initData assigns it. Every later use checks it for null before calling into it.
     */
    var mListController: RecyclerViewHelp<MallGoods, ViewHolder.MallGoods>? = null

    override fun initData() {
        // Both views come from mView and go only to the controller's constructor.
        val mStateLayout = mView.findViewById<StateLayout>(R.id.stateLayout)
        val mRefreshLayout = mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        mListController = object : RecyclerViewHelp<MallGoods, ViewHolder.MallGoods>(
            mStateLayout,
            mRefreshLayout
        ) {
            // The !! throws if the controller ever passes a null view.
            override fun getViewHolder(v: View?): ViewHolder.MallGoods {
                return ViewHolder.MallGoods(v!!)
            }

            // Each load the controller requests goes through loadHttpData with the controller's
            // own BaseModel. The answer comes back through loadData or showFailure.
            override fun onLoad(baseModel: BaseModel) {
                loadHttpData(baseModel)
            }

            override fun onBindViewHolder(t: MallGoods?, holder: ViewHolder.MallGoods, position: Int) {
                // Clearing any pending Glide request and resetting to the placeholder first stops
                // a recycled holder from showing, or later receiving, the previous item's image.
                Glide.with(holder.itemView.context).clear(holder.goodsImage)
                holder.goodsImage.setImageResource(R.drawable.loading_goods)
                if (t != null && t.getGoodsImg() != null) {
                    try {
                        val options = RequestOptions ()
                        options.placeholder(R.drawable.loading_goods)
                        options.error(R.drawable.loading_goods)
                        // Disk caching is turned off for these images, so each bind loads the
                        // image again rather than reading a cached copy.
                        options.diskCacheStrategy(DiskCacheStrategy.NONE)
                        // If starting the request throws, the exception is swallowed and the
                        // placeholder set above stays in place.
                        Glide.with(holder.itemView.context)
                            .load(t.getGoodsImg())
                            .apply(options)
                            .into(holder.goodsImage)
                    } catch (e: Exception) {
                    }
                }
                // A null item or null field shows "-". For example, a null sale count gives
                // "销售量-".
                holder.goodsName.text = t?.getGoodsName() ?: "-"
                holder.saleNum.text = "销售量" + (t?.getSaleNum() ?: "-")
                holder.visitNum.text = "访问量" + (t?.getVisitNum() ?: "-")
                holder.marketPrice.text = "￥" + if (t == null) "-" else t!!.getMarketPrice()
                holder.shopPrice.text = "￥" + if (t == null) "-" else t!!.getShopPrice()
                // These defaults are set before the type switch so a recycled holder never keeps
                // the last row's visibility. Null items and types not listed below keep them.
                holder.detail.visibility = View.GONE
                holder.shopPrice.visibility = View.GONE
                holder.marketPrice.visibility = View.GONE
                holder.saleNum.visibility = View.INVISIBLE
                // For example, type "2" shows the detail view and hides both prices and the sale
                // count. Type "3" only makes shopPrice visible, so marketPrice stays gone and
                // saleNum stays invisible.
                when (if (t == null) null else t!!.getGoodsType()) {
                    "0", "1" -> {
                        holder.detail.visibility = View.GONE
                        holder.shopPrice.visibility = View.VISIBLE
                        holder.marketPrice.visibility = View.VISIBLE
                        holder.saleNum.visibility = View.VISIBLE
                    }
                    "2", "6" -> {
                        holder.detail.visibility = View.VISIBLE
                        holder.shopPrice.visibility = View.GONE
                        holder.marketPrice.visibility = View.GONE
                        holder.saleNum.visibility = View.INVISIBLE
                    }
                    "3", "4", "5", "7" -> holder.shopPrice.visibility = View.VISIBLE
                }
                // The short title, when present, replaces the price text
                if (t?.getShortTitle().isNullOrEmpty()) {
                    holder.shopPrice.visibility = View.GONE
                    holder.shopPrice.text = ""
                } else {
                    holder.shopPrice.visibility = View.VISIBLE
                    holder.shopPrice.text = t?.getShortTitle()
                }
            }

            override fun onClickView(
                t: MallGoods?,
                position: Int,
                view: View
            ) {
                // Types "2" and "3" switch the home page through the observer singleton instead of
                // opening an activity. Type "5" opens IllegalActivity with no extras.
                when (if (t == null) null else t!!.getGoodsType()) {
                    "2" -> {
                        HomeFragmentSwitchObservers.getInstance().showFragmentPage(0, 0)
                    }

                    "3" -> {
                        HomeFragmentSwitchObservers.getInstance().showFragmentPage(0, 1)
                    }

                    "5" -> {
                        startActivity(Intent(activity, IllegalActivity::class.java))
                    }

                    "7" -> {
                        // Here t!! cannot fail, because type "7" only matches when t is non-null.
                        val i = Intent(requireContext(), WebActivity::class.java)
                        i.putExtra("url", t!!.getUrl())
                        i.putExtra("name", "保险办理")
                        startActivity(i)
                    }

                    else -> {
                        // The default branch covers "0", "1", "4", "6", unknown types and a null
                        // item. For a null item the intent carries no goods extra.
                        val intent = Intent(activity, GoodsDetailActivity::class.java)
                        if (t != null) {
                            intent.putExtra("mallGoods", t as Serializable)
                        }
                        // The row's image and the row itself are paired with transition names. The
                        // detail screen must give its views the same transitionNames for the
                        // shared-element animation to match them.
                        startActivity(
                            intent,
                            ActivityOptions.makeSceneTransitionAnimation(
                                activity,
                                Pair.create<View, String>(
                                    view.findViewById<ImageView>(R.id.goodsImage),
                                    "sharedElementGoodsImage"
                                ),
                                Pair.create<View, String>(view, "sharedElementGoodsItem")
                            ).toBundle()
                        )
                    }
                }
            }
        }
        val mRecyclerView =
            mView.findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView lays out no items without a layout manager, so it is set before the view is
        // handed to the controller.
        mRecyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        if (mListController != null) {
            mListController!!.setListView(R.layout.item_mall_goods, mRecyclerView)
        }
    }

    /**
     * 加载网络数据
     */
    private fun loadHttpData(baseModel: BaseModel) {
        HttpHelp.getGoodsList(baseModel, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                try {
                    // The "data" array is parsed into MallGoods. If base is null, list is null,
                    // and both are still passed to loadData.
                    val list: MutableList<MallGoods>? = base?.parseArray("data", MallGoods::class.java)
                    if (mListController != null) {
                        mListController!!.loadData(
                            list,
                            base
                        )
                    }
                } catch (e: Exception) {
                    if (mListController != null) {
                        mListController!!.showFailure(
                            FailureInfoModel("加载数据异常", -1)
                        )
                    }
                }
            }

            // A null failureInfo is replaced with the same fallback model, so showFailure always
            // receives a non-null model.
            override fun onFailure(failureInfo: FailureInfoModel?) {
                if (mListController != null) {
                    mListController!!.showFailure(
                        failureInfo
                            ?: FailureInfoModel("加载数据异常", -1)
                    )
                }
            }
        })
    }
}
