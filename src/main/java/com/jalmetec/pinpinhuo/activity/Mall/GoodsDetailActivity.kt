/*
 * Shows one mall product passed in through the intent and turns the bottom buy button into the
 * action that fits the product's type. onCreate fills the header from the intent's MallGoods and
 * calls loadDetail, which fetches the full record from the server. On success it replaces
 * mallGoods, resets the shared OrderData holder and picks the button's text and click action by
 * goodsType. It also cleans up the product's HTML description and shows it in the WebView. For the
 * sign-up types, the button opens a name-and-phone dialog whose confirm calls mallOrder, and
 * mallOrder reports the result in an AskDialog.
 */
package com.jalmetec.pinpinhuo.activity.Mall

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kd.charge.entrance.KdCharge
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.Inteface.InputInfoConfirmLinstener
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.ETC.HandleCardActivity
import com.jalmetec.pinpinhuo.activity.Illegal.IllegalActivity
import com.jalmetec.pinpinhuo.entity.InputItem
import com.jalmetec.pinpinhuo.entity.MallGoods
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.WebActivity
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.InputInfoDialog
import kotlinx.android.synthetic.main.activity_goods_detail.*
import java.io.Serializable
import java.util.regex.Pattern

class GoodsDetailActivity : BaseActivity() {
    /**
     * Starts as the object from the intent and is replaced by the server copy once loadDetail
     * succeeds, so it may become null after that.
     */
    var mallGoods: MallGoods? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        OrderData.clear()
        val data = intent.getSerializableExtra("mallGoods")
        // The activity needs a "mallGoods" extra; if the extra is missing, casting null to the
        // non-null MallGoods type throws and the screen never opens.
        mallGoods = data as MallGoods
        supportActionBar?.hide()
        mallGoods?.apply {
            goodsImg?.apply {
                try {
                    val options = RequestOptions()
                    options.placeholder(R.drawable.loading_goods)
                    options.error(R.drawable.loading_goods)
                    // The image is never written to the disk cache. The same drawable is shown
                    // while loading and on error.
                    options.diskCacheStrategy(DiskCacheStrategy.NONE)
                    Glide.with(activity)
                        .load(goodsImg)
                        .apply(options)
                        .into(image)
                } catch (e: Exception) {
                    // 图片加载失败时忽略
                }
            }

        }


        mallGoods?.let {
            // The view is hidden when shortTitle is null or empty, but its text is still set, to
            // "" in that case.
            if (it.shortTitle.isNullOrEmpty()) {
                shortTitle.visibility = View.GONE
            }
            shortTitle.text = it.shortTitle ?: ""
            marketPrice.text = "￥${it.marketPrice}"
            shopPrice.text = "￥${it.shopPrice}"
            saleNum.text = "销售量${it.saleNum}"
            visitNum.text = "销售量${it.visitNum}"
            titleName.text = it.goodsName
            name2.text = it.goodsName
            money2.text = "￥${it.shopPrice}"
            // Only the goodsId from the intent is needed here. Everything else on the button waits
            // for this request.
            loadDetail(it.goodsId)
        }
        backBtn.setOnClickListener {
            // Plays any reverse activity transition before closing, rather than finishing at once.
            finishAfterTransition()
        }
        // Strikes through the market price so it reads as the old price next to shopPrice.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG);
        // Blocks buying until loadDetail has chosen an action. Setting a click listener later
        // makes the view clickable again.
        buyBtnName.isClickable = false
        buyBtnName.text = "加载订单详情中"

        // Wide viewport plus overview mode scale the description page to the WebView's width, and
        // JavaScript is turned on for that page.
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().javaScriptEnabled = true

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Hides the bottom bar after the default back handling has run.
        bottom_layout.visibility = View.GONE
    }

    //加载数据
    fun loadDetail(goodsId: String) {
        buyBtnName.text = "加载订单详情中..."
        HttpHelp.getGoodsView(goodsId, object : IHttpCallback {
            override fun onSucess(baseModel: BaseModel?) {
                val info: MallGoods? =
                    baseModel?.parseObject("data", MallGoods::class.java)
                // goodsId and goodsImg are copied over from the intent's object, so the server
                // copy keeps those two values.
                info?.goodsId = mallGoods?.goodsId
                info?.goodsImg = mallGoods?.goodsImg
                // If parsing gave null, mallGoods becomes null here; then neither goodsType switch
                // matches and the button stays without a purchase action.
                this@GoodsDetailActivity.mallGoods = info
                buyBtnName.isClickable = true
                OrderData.businessType = mallGoods?.goodsType
//商品类型
                when (mallGoods?.goodsType) {
                    "0" -> run {
                        //加油money
                        OrderData.businessType = "1"
                    }
                    "1" -> run {
                        //加油card
                        OrderData.businessType = "1"
                    }
                    "2" -> run {
                        //充电
                    }
                    "3" -> run {
                        //加装
                        OrderData.businessType = "3"
                    }
                    "4" -> run {
                        //换卡
                        OrderData.businessType = "2"
                    }
                    "5" -> run {
                        //查询违章
                    }
                    "6" -> run {
                        //投递
                    }
                    "7" -> run {
                        //保险

                    }
                }
                // Clears the shared order state again before filling it for this product.
                OrderData.clear()

                OrderData.goodsEntity = info
                OrderData.goodsCount = 1
                // With goodsCount fixed at 1, totalAmount equals shopPrice, so a price of 25 gives
                // 25. The !! throws if the server data could not be parsed.
                OrderData.totalAmount = OrderData.goodsEntity!!.shopPrice * OrderData.goodsCount
                OrderData.goodsId = info?.goodsId
                // mallGoods was set to info above, so this stores the same object again.
                OrderData.goodsEntity = mallGoods


                // Each case sets the button's label and click action. Types 0 and 1 go to order
                // confirmation, 4 to card handling with the goods attached, 5 to violation lookup,
                // and 7 to a web page at info.url.
                when (mallGoods?.goodsType) {
                    "0", "1" -> run {
                        buyBtnName.text = "立即购买"
                        buyBtnName.setOnClickListener {
                            val intent =
                                Intent(activity, ConfirmShoppingOrderActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    "2" -> run {
                        buyBtnName.text = "查找充电桩"
                        buyBtnName.setOnClickListener {
                            // Sends the last position known to PositionUtil, along with the user's
                            // account, to the KdCharge service for the charging-station search.
                            val latLng = PositionUtil.getInstance().latLng
                            val maps: HashMap<String, String> = HashMap()
                            maps["platformType"] = "YOUR_KD_PLATFORM_TYPE"
                            maps["platformCode"] = UserUtils.getAccount()
                            maps["latitude"] = latLng.latitude.toString()
                            maps["longitude"] = latLng.longitude.toString()
                            KdCharge.getInstance().startService(maps);


                        }
                    }
                    "3" -> run {
                        buyBtnName.text = "申请加装"
                        buyBtnName.setOnClickListener {
                            val myDialog = InputInfoDialog(this@GoodsDetailActivity)
                            myDialog.title("加装申请")
                            myDialog.addEditItem(
                                InputItem("姓名", "姓名", "name"),
                                InputItem("电话", "手机号码", "phone").apply {
                                    inputType = InputType.TYPE_CLASS_PHONE
                                }
                            )

                            myDialog.setMInputInfoConfirmLinstener(object :
                                InputInfoConfirmLinstener {
                                // Missing fields are sent as empty strings. info is not null here
                                // because this case is only reached when mallGoods, which is the
                                // same object as info, has goodsType "3".
                                override fun confirmListener(map: Map<String, InputItem>) {
                                    mallOrder(
                                        map["name"]?.data ?: "",
                                        map["phone"]?.data ?: "",
                                        info!!.goodsId
                                    )
                                    // The dialog closes as soon as the request starts; the outcome
                                    // is shown later by mallOrder's own dialog.
                                    myDialog.dismiss()
                                }
                            }
                            )
                            myDialog.show()
                        }
                    }
                    "4" -> run {

                        buyBtnName.text = "立即申办"
                        buyBtnName.setOnClickListener {
                            val intent = Intent(activity, HandleCardActivity::class.java)
                            intent.putExtra("mallGoods",mallGoods as Serializable?)
                            startActivity(intent)
                        }
                    }
                    "5" -> run {
                        buyBtnName.text = "查询违章"
                        buyBtnName.setOnClickListener {
                            val intent = Intent(activity, IllegalActivity::class.java)
                            startActivity(intent)
                        }

                    }
                    "6" -> run {
                        buyBtnName.text = "投递申请"
                        buyBtnName.setOnClickListener {
                            val myDialog = InputInfoDialog(this@GoodsDetailActivity)
                            myDialog.title("投递申请")
                            myDialog.addEditItem(
                                InputItem("姓名", "姓名", "name"),
                                InputItem("电话", "手机号码", "phone").apply {
                                    inputType = InputType.TYPE_CLASS_PHONE
                                }
                            )

                            myDialog.setMInputInfoConfirmLinstener(object :
                                InputInfoConfirmLinstener {
                                // Same flow as the type 3 dialog, with only the title changed. It
                                // submits through mallOrder with the same fixed businessType.
                                override fun confirmListener(map: Map<String, InputItem>) {
                                    mallOrder(
                                        map["name"]?.data ?: "",
                                        map["phone"]?.data ?: "",
                                        info!!.goodsId
                                    )
                                    myDialog.dismiss()
                                }
                            }
                            )
                            myDialog.show()
                        }
                    }
                    "7" -> run {
                        buyBtnName.text = "立即办理"
                        buyBtnName.setOnClickListener {
                            var intent = Intent(this@GoodsDetailActivity, WebActivity::class.java)
                            intent.putExtra("url", info?.url)
                            intent.putExtra("name", "保险办理")
                            startActivity(intent)
                        }
                    }
                }


                info?.goodsContent?.apply {
                    // Adds a style rule in front of the server HTML so embedded images get a fixed
                    // width and keep their aspect ratio.
                    var data =
                        "<style>img{width:1096;height:auto}</style>${this}"

                    // The match is greedy and '.' does not cross line breaks, so on a single line
                    // it removes everything from the first font tag with id='test' to the last
                    // closing font tag. For example, <p>a<font id='test'>x</font>b</p> becomes
                    // <p>ab</p>.
                    var strPat =
                        "<font.*id='test'.*</font>";
                    var p = Pattern.compile(strPat);
                    var m = p.matcher(data);
                    var removeHtml = m.replaceAll(""); // 过滤 id='test' 的 font 标签
                    // Opening font tags that are left are replaced by a line break, and closing
                    // font tags stay. The result is loaded as UTF-8 HTML with no base URL.
                    webView.loadData(removeHtml.replace("<font .*?>".toRegex(), "\r\n"), "text/html", "UTF-8");
                }
            }

            override fun onFailure(baseModel: FailureInfoModel?) {
                // Uses the server's message if there is one, otherwise a generic query-failed
                // text.
                showError(baseModel?.msg ?: "查询失败")
                buyBtnName.text = "重新加载"
                buyBtnName.setOnClickListener {
                    // Retries with the same goodsId. Repeated failures just set the retry listener
                    // again.
                    loadDetail(goodsId)
                }
            }

        }
        )
    }

    /**
     * 提交申请
     */
    fun mallOrder(
        name: String,
        phone: String,
        goodsId: String

    ) {
        // The loading indicator stays up until one of the callbacks dismisses it.
        showLoding("正在报名")

        val map: LinkedHashMap<String, String> = LinkedHashMap()
        map["name"] = name
        map["mobile"] = phone
        map["goodsId"] = goodsId
        // businessType is always "5" for these sign-ups, whatever the product's goodsType is.
        map["businessType"] = "5"

        HttpHelp.mallOrder(map, object : IHttpCallback {
            override fun onSucess(baseModel: BaseModel?) {
                dismissLoding()
                // The success dialog only appears when code is "0". For any other code the loader
                // closes and nothing else is shown.
                if (baseModel?.getString("code") == "0") {

                    val mCustomDialog = AskDialog(this@GoodsDetailActivity)
                    mCustomDialog.icon(R.drawable.ic_sucess)
                    mCustomDialog.iconColor(R.color.colorPrimary)
                    mCustomDialog.title("成功")
                    mCustomDialog.content("您已提交成功！")
                    // Both result dialogs show one button only, with the clear button removed.
                    mCustomDialog.dismissClearBtn()
                    mCustomDialog.show()
                }
            }

            override fun onFailure(baseModel: FailureInfoModel?) {
                dismissLoding()
                val mCustomDialog = AskDialog(this@GoodsDetailActivity)
                mCustomDialog.icon(R.drawable.ic_error)
                mCustomDialog.iconColor(R.color.color_red)
                mCustomDialog.title("失败")
                // Falls back to a generic sign-up-failed text when the failure has no message.
                mCustomDialog.content(baseModel?.msg ?: "报名失败！")
                mCustomDialog.dismissClearBtn()
                mCustomDialog.show()
            }

        })
    }
}
