/*
 * Shows a refreshable list of driver-service goods and sends each tap to a screen picked by the
 * item's goodsType. The RecyclerViewHelp built in initData owns the list: its onLoad calls
 * loadHttpData, which fetches goods over HTTP and passes them back through loadData or
 * showFailure. Rows are bound by type, with the short title deciding whether the price view shows.
 * Charging and refuel items open through openFragment, whose list and map fragments each carry a
 * button that swaps to the other.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.app.ActivityOptions
import android.content.Intent
import android.text.TextUtils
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
import com.jalmetec.pinpinhuo.Base.FragmentActivity
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Illegal.IllegalActivity
import com.jalmetec.pinpinhuo.activity.Mall.GoodsDetailActivity
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingListFragment
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingMapFragment
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.RefuelListFragment
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.RefuelMapFragment
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.MallGoods
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.WebActivity
import java.io.Serializable

class DriverServiceFragment:BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mall
    }

    /**
     * Assigned at construction, so the title resource is set before any lifecycle callback runs.
     */
    init {
        titleNameId = R.string.home_bottom_navibar_driver_server
    }

    /**
     * Stays null until initData runs; the HTTP callbacks use ?. so a response arriving earlier is
     * dropped.
     */
    var mListController : RecyclerViewHelp<MallGoods, ViewHolder.MallGoods>? = null

    override fun initData() {

        mListController = object : RecyclerViewHelp<MallGoods, ViewHolder.MallGoods>(mView.findViewById<StateLayout>(R.id.stateLayout), mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)) {
            override fun getViewHolder(v: View?): ViewHolder.MallGoods {
                if (v == null) {
                    throw NullPointerException()
                } else {
                    return ViewHolder.MallGoods(v)
                }
            }

            override fun onLoad(baseModel: BaseModel) {
                loadHttpData(baseModel)
            }

            // A null item has a null goodsType and falls to the else branch, opening goods detail
            // with no "mallGoods" extra.
            override fun onClickView(t: MallGoods?, position: Int, view: View) {
                when(t?.goodsType){
                    "2" -> {//充电
                        openFragment(ChargingListFragment::class.java.simpleName)
                        return
                    }
                    "3" -> {//加油
                        openFragment(RefuelListFragment::class.java.simpleName)
                        return

                    }
                    "5" -> {//查询违章
                        // The goods id reaches the violation screen through shared OrderData
                        // state, not an intent extra, so it must be set before startActivity.
                        OrderData.goodsId = t.goodsId
                        val intent = Intent(activity, IllegalActivity::class.java)
                        startActivity(intent)
                        return

                    }
                    "7" -> {//保险办理
                        val intent = Intent(requireContext(), WebActivity::class.java)
                        intent.putExtra("url",t?.url)
                        intent.putExtra("name","保险办理")
                        startActivity(intent)
                        return

                    }else -> {
                    // Default route for every type not matched above, including "0", "1", "4" and
                    // "6".
                    val intent = Intent(activity, GoodsDetailActivity::class.java)
                    if (t != null) {
                        intent.putExtra("mallGoods", t as Serializable?)
                    }
                    // The two Pair names are the transition names the target screen must use for
                    // the image and the whole row to animate across.
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, Pair.create<View, String>(view.findViewById<ImageView>(R.id.goodsImage), "sharedElementGoodsImage"), Pair.create(view, "sharedElementGoodsItem")).toBundle())}

            }
        }

            override fun onBindViewHolder(t: MallGoods?, holder: ViewHolder.MallGoods, position: Int) {
                // Rows are recycled, so any pending Glide load for the old item is cancelled
                // first; otherwise a late image could land on this row.
                Glide.with(holder.itemView.context).clear(holder.goodsImage)
                holder.goodsImage.setImageResource(R.drawable.loading_goods)
                if (t != null) {
                    val imgUrl: String? = t!!.goodsImg
                    if (imgUrl != null) {
                        try {
                            val options = RequestOptions()
                            options.placeholder(R.drawable.loading_goods)
                            options.error(R.drawable.loading_goods)
                            // Disk caching is off, so each bind that misses the memory cache
                            // fetches the image again.
                            options.diskCacheStrategy(DiskCacheStrategy.NONE)
                            Glide.with(holder.itemView.context)
                                    .load(imgUrl)
                                    .apply(options)
                                    .into(holder.goodsImage)
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
                // Null fields show "-", e.g. a null saleNum gives "销售量-".
                holder.goodsName.text = t?.goodsName ?: "-"
                holder.saleNum.text = "销售量" + (t?.saleNum ?: "-")
                holder.visitNum.text = "访问量" + (t?.visitNum ?: "-")
                holder.marketPrice.text = "￥" + (t?.marketPrice ?: "-")
                holder.shopPrice.text = "￥" + (t?.shopPrice ?: "-")
                // Resets every toggled view to a default before the type branch, since a recycled
                // row keeps the last item's visibility; saleNum uses INVISIBLE so it still takes
                // up its space.
                holder.detail.visibility = View.GONE
                holder.shopPrice.visibility = View.GONE
                holder.marketPrice.visibility = View.GONE
                holder.saleNum.visibility = View.INVISIBLE
                // Types not listed, or a null item, keep the defaults above.
                when (t?.goodsType) {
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
                    "3", "4", "5","7" -> {
                        holder.shopPrice.visibility = View.VISIBLE
                    }
                }
                // shopPrice shows the short title instead of the price when one is set
                val text = holder.shopPrice
                var s: String? = null
                // This runs after the type branch and overrides it: an empty or null shortTitle
                // hides shopPrice, otherwise shopPrice shows the short title. So type "0" with no
                // short title shows only market price and sale count, and the price text set above
                // never shows.
                val isEmpty = TextUtils.isEmpty(t?.shortTitle)
                if (isEmpty) {
                    holder.shopPrice.visibility = View.GONE
                    s = ""
                } else {
                    holder.shopPrice.visibility = View.VISIBLE
                    if (t != null) {
                        s = t.shortTitle
                    }
                }
                text.text = s
            }

        }
        // The layout manager is set before setListView hands the RecyclerView to the controller.
        mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        mListController?.setListView(R.layout.item_mall_goods, mView.findViewById(R.id.recyclerView))
    }

    /**
     * Only the three listed class names get their own fragment; any other string, including
     * ChargingMapFragment's name, builds the charging map.
     */
    fun openFragment(fragmentClassName: String){
        val f = when(fragmentClassName){
            RefuelListFragment::class.java.simpleName -> {
                val refuelList = RefuelListFragment()
                // The toggle opens the map screen first, then backs out of the activity hosting
                // this list, so the new screen replaces the old one instead of stacking on it.
                refuelList.findToMapBtnClickListener = View.OnClickListener {
                    openFragment(RefuelMapFragment::class.java.simpleName)
                    refuelList.activity?.onBackPressed()
                }
                refuelList
            }
            RefuelMapFragment::class.java.simpleName -> {
                val refuelMap = RefuelMapFragment()
                refuelMap.findToListBtnClickListener = View.OnClickListener {
                    openFragment(RefuelListFragment::class.java.simpleName)
                    refuelMap.activity?.onBackPressed()
                }
                refuelMap
            }
            ChargingListFragment::class.java.simpleName -> {
                val chargingList = ChargingListFragment()
                chargingList.findToMapBtnClickListener = View.OnClickListener {
                    openFragment(ChargingMapFragment::class.java.simpleName)
                    chargingList.activity?.onBackPressed()
                }
                chargingList
            }
            else -> {
                val chargingMap = ChargingMapFragment()
                chargingMap.findToListBtnClickListener = View.OnClickListener {
                    openFragment(ChargingListFragment::class.java.simpleName)
                    chargingMap.activity?.onBackPressed()
                }
                chargingMap
            }
        }
        // Without an attached context nothing opens and the built fragment is discarded.
        context?.let{
            startActivity(FragmentActivity.getIntent(it, f))
        }
    }

    private fun loadHttpData(baseModel: BaseModel) {
        // The same BaseModel the controller passed to onLoad is sent with the request and the
        // response's BaseModel is handed back to loadData.
        HttpHelp.getGoodsList(baseModel, object : IHttpCallback {
            override fun onSucess(baseModel: BaseModel?) {
                try {
                    // Parsing reads the "data" array into MallGoods; any exception here, whether
                    // in parsing or in loadData, becomes a generic failure with code -1.
                    val mallGooodsList = baseModel?.parseArray("data", MallGoods::class.java)
                    mListController?.loadData(mallGooodsList, baseModel)
                } catch (e: Exception) {
                    mListController?.showFailure(FailureInfoModel("加载数据异常", -1))
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                if (failureInfo != null) {
                    mListController?.showFailure(failureInfo)
                } else {
                    mListController?.showFailure(FailureInfoModel("加载数据异常", -1))
                }
            }
        })
    }
}
