/*
 * Groups the RecyclerView row holders used across the app's lists, each resolving its row's child
 * views by id once, when the adapter creates the holder. Adapters then bind data through these
 * fields instead of calling findViewById on every bind. RecyclerView reuses a holder for many
 * positions, so the binding code must set every field's text, visibility and state on each bind,
 * or a row shows leftovers from an earlier item. Most holders use property initializers; TaskView
 * and MallGoods add init blocks that also set up view behaviour.
 */
package com.jalmetec.pinpinhuo.view

import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil

/**
 * Holds no state or members of its own; it only namespaces the nested holders, which are non-inner
 * classes built as ViewHolder.TaskView(view) with no outer instance.
 */
class ViewHolder {
    /**
     * Holder for a row that shows one text view, found by the shared id text; ItemText uses the
     * same id plus an icon.
     */
    class TextSelect(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text = itemView.findViewById<TextView>(R.id.text)
    }

    class BankSelectMini(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bankIcon = itemView.findViewById<ImageView>(R.id.bankIcon)
    }

    /**
     * Holder for a task card: names, addresses, distance, elapsed time, price, cargo state, margin
     * area and two action buttons.
     */
    class TaskView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared lateinit with non-null types, so a layout missing one of these ids fails while
         * init assigns it, not at first use as in the holders whose fields take the inferred type
         * of findViewById.
         */
        lateinit var textTaskName: TextView//任务名称
        lateinit var textOrderNumber: TextView//订单号
        lateinit var textOriginName: TextView//出发地
        lateinit var textOriginDetaid: TextView//出发地详情
        lateinit var textDestinationName: TextView//目的地
        lateinit var textDestinationDetaid: TextView//目的地详情
        lateinit var textDemand: TextView//要求
        lateinit var textSiteNum: TextView
        lateinit var textDistance: TextView//直线距离
        lateinit var textElapsedTime: TextView//已用时间
        lateinit var btnCancel: TextView//取消
        lateinit var btnOk: TextView
        lateinit var state: TextView//状态码
        lateinit var warningIcon: ImageView//提醒
        lateinit var price: TextView//价格
        lateinit var qualityName: TextView//货物状态文字
        lateinit var cargoQuality: TextView//货物状态
        lateinit var marginMoneyTV: TextView//保证金
        lateinit var marginStatusTV: TextView//保证金状态
        lateinit var marginView: LinearLayout//保证金区域
        lateinit var tailPlate: TextView//挂车车牌

        /**
         * These lookups must come before the AnimUtil calls below, because reading btnCancel or
         * btnOk before assignment throws UninitializedPropertyAccessException.
         */
        init {
            textTaskName = itemView.findViewById(R.id.text_task_name)
            textOrderNumber = itemView.findViewById(R.id.text_order_number)
            textOriginName = itemView.findViewById(R.id.text_origin_name)
            textOriginDetaid = itemView.findViewById(R.id.text_origin_detaid)
            textDestinationName = itemView.findViewById(R.id.text_destination_name)
            textDestinationDetaid = itemView.findViewById(R.id.text_destination_detaid)
            textDemand = itemView.findViewById(R.id.text_demand)
            textSiteNum = itemView.findViewById(R.id.text_site_num)
            textDistance = itemView.findViewById(R.id.text_distance)
            textElapsedTime = itemView.findViewById(R.id.text_elapsed_time)
            btnCancel = itemView.findViewById(R.id.btn_cancel)
            btnOk = itemView.findViewById(R.id.btn_ok)
            state = itemView.findViewById(R.id.state)
            warningIcon = itemView.findViewById(R.id.warningIcon)
            price = itemView.findViewById(R.id.price)
            qualityName = itemView.findViewById(R.id.qualityName)
            cargoQuality = itemView.findViewById(R.id.cargoQuality)
            marginMoneyTV = itemView.findViewById(R.id.marginMoney)
            marginStatusTV = itemView.findViewById(R.id.marginStatus)
            marginView = itemView.findViewById(R.id.marginView)
            tailPlate = itemView.findViewById(R.id.tailPlate)


            // The whole row gets AnimUtil.setBtnZoomAnim with 0.95f and each button gets it with
            // 0.9f; it is set once per holder, so recycled rows keep it without rebinding.
            AnimUtil.setBtnZoomAnim(itemView, 0.95f)
            AnimUtil.setBtnZoomAnim(btnCancel, 0.9f)
            AnimUtil.setBtnZoomAnim(btnOk, 0.9f)
        }
    }

    class AMapTip(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.name)
        var detail = itemView.findViewById<TextView>(R.id.detail)
    }

    /**
     * Holder for a coupon row: name, amount, qualifying amount, date and a selection marker.
     */
    class Coupon(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.name)
        var money = itemView.findViewById<TextView>(R.id.money)
        var qualifiedMoney = itemView.findViewById<TextView>(R.id.qualifiedMoney)
        var date = itemView.findViewById<TextView>(R.id.date)
        /**
         * Looked up as an ImageView, not a CheckBox, so it has no checked state; whatever shows
         * selection must be set by the binding code on each bind.
         */
        var checkBox = itemView.findViewById<ImageView>(R.id.checkBox)
    }

    /**
     * Holder for a cargo source row: vehicle type, start and end name with detail, remaining time,
     * distance, price, sign-up control and status.
     */
    class CargoSource(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var carTypeName = itemView.findViewById<TextView>(R.id.carTypeName)

        var startName = itemView.findViewById<TextView>(R.id.startName)
        var startDetail = itemView.findViewById<TextView>(R.id.startDetail)

        var endName = itemView.findViewById<TextView>(R.id.endName)
        var endDetail = itemView.findViewById<TextView>(R.id.endDetail)

        var restTime = itemView.findViewById<TextView>(R.id.restTime)

        var distance = itemView.findViewById<TextView>(R.id.distance)

        var price = itemView.findViewById<TextView>(R.id.price)

        var signUp = itemView.findViewById<TextView>(R.id.signUp)

        var status = itemView.findViewById<TextView>(R.id.status)
    }

    /**
     * Holder for a consignee address row with a default-address CheckBox and delete and edit
     * controls.
     */
    class ConsigneeAddress(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.name)
        var phone = itemView.findViewById<TextView>(R.id.phone)
        var address = itemView.findViewById<TextView>(R.id.address)
        /**
         * A CheckBox keeps its checked state when the holder is reused, so binding must set it for
         * each position.
         */
        var isDefaultCheck = itemView.findViewById<CheckBox>(R.id.isDefaultCheck)
        var deleteBtn = itemView.findViewById<TextView>(R.id.deleteBtn)
        var editBtn = itemView.findViewById<TextView>(R.id.editBtn)
    }

    /**
     * Holder for a charging site row: image, name, address, distance, prices, speed, pile counts
     * and open state.
     */
    class Charging(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var siteImg = itemView.findViewById<ImageView>(R.id.siteImg)
        var siteName = itemView.findViewById<TextView>(R.id.siteName)
        var siteAddress = itemView.findViewById<TextView>(R.id.siteAddress)
        var distance = itemView.findViewById<TextView>(R.id.distance)
        var electricityPrices = itemView.findViewById<TextView>(R.id.electricityPrices)
        var chargingSpeed = itemView.findViewById<TextView>(R.id.chargingSpeed)

        var availablePileCount = itemView.findViewById<TextView>(R.id.availablePileCount)
        var chargingPileCount = itemView.findViewById<TextView>(R.id.chargingPileCount)
        var openState = itemView.findViewById<TextView>(R.id.openState)
    }

    /**
     * Declares no fields; adapters using it can reach its contents only through itemView.
     */
    class CargoItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    class ItemText(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text = itemView.findViewById<TextView>(R.id.text)
        var leftIcon = itemView.findViewById<ImageView>(R.id.leftIcon)
    }

    /**
     * Holder for a row with title, address, time and score text.
     */
    class Illegal(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.title)
        var address = itemView.findViewById<TextView>(R.id.address)
        var time = itemView.findViewById<TextView>(R.id.time)
        var score = itemView.findViewById<TextView>(R.id.score)
    }

    /**
     * Holder for a goods row showing market and shop price, image, name, sale and visit counts and
     * detail.
     */
    class MallGoods(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var marketPrice = itemView.findViewById<TextView>(R.id.marketPrice)

        var goodsImage = itemView.findViewById<ImageView>(R.id.goodsImage)
        var goodsName = itemView.findViewById<TextView>(R.id.goodsName)

        var saleNum = itemView.findViewById<TextView>(R.id.saleNum)
        var visitNum = itemView.findViewById<TextView>(R.id.visitNum)

        var shopPrice = itemView.findViewById<TextView>(R.id.shopPrice)
        var detail = itemView.findViewById<TextView>(R.id.detail)

        /**
         * Runs after the property initializers above, since Kotlin initializes in source order;
         * moved above marketPrice, it would read an unassigned field and fail.
         */
        init {
            // Assigning flags replaces every paint flag the view had, leaving only strike-through
            // and anti-aliasing, so the market price is drawn struck through for every row using
            // this holder.
            marketPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * Holder for an order row; the fields numbered 1 and 2 come in pairs per amount (goods price,
     * total, preferential, real pay), and all are bound together with the pay layout and two
     * buttons.
     */
    class MallOrder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.title)
        var status = itemView.findViewById<TextView>(R.id.status)
        var name = itemView.findViewById<TextView>(R.id.name)

        var goodsImg = itemView.findViewById<ImageView>(R.id.goodsImg)

        var walletPrice = itemView.findViewById<TextView>(R.id.walletPrice)
        var integralPrice = itemView.findViewById<TextView>(R.id.integralPrice)
        var preferentialPrice = itemView.findViewById<TextView>(R.id.preferentialPrice)

        var goodsPrice1 = itemView.findViewById<TextView>(R.id.goodsPrice1)
        var goodsPrice2 = itemView.findViewById<TextView>(R.id.goodsPrice2)

        var goodsNum = itemView.findViewById<TextView>(R.id.goodsNum)

        var totalPrice1 = itemView.findViewById<TextView>(R.id.totalPrice1)
        var totalPrice2 = itemView.findViewById<TextView>(R.id.totalPrice2)

        var preferential1 = itemView.findViewById<TextView>(R.id.preferential1)
        var preferential2 = itemView.findViewById<TextView>(R.id.preferential2)

        var realPay1 = itemView.findViewById<TextView>(R.id.realPay1)
        var realPay2 = itemView.findViewById<TextView>(R.id.realPay2)

        var payMoneyLayout = itemView.findViewById<LinearLayout>(R.id.payMoneyLayout)
        var clearBtn = itemView.findViewById<TextView>(R.id.clearBtn)
        var okBtn = itemView.findViewById<TextView>(R.id.okBtn)
    }

    /**
     * Holder for a station row with name, address, two navigation controls, a pay button and three
     * price fields.
     */
    class Oiling(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.name)
        var address = itemView.findViewById<TextView>(R.id.address)

        var navBtn = itemView.findViewById<TextView>(R.id.navBtn)
        var payMoneyBtn = itemView.findViewById<TextView>(R.id.payMoneyBtn)
        var toNavi = itemView.findViewById<TextView>(R.id.toNavi)

        var oilPrice92 = itemView.findViewById<TextView>(R.id.oilPrice92)
        var oilPrice95 = itemView.findViewById<TextView>(R.id.oilPrice95)
        var oilPrice0 = itemView.findViewById<TextView>(R.id.oilPrice0)
    }

    /**
     * Holder for a filter row with a close button, title, time range fields and its own nested
     * option list.
     */
    class Screening(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var topMarginLayout = itemView.findViewById<LinearLayout>(R.id.topMarginLayout)
        var btnClose = itemView.findViewById<ImageView>(R.id.btnClose)
        var title = itemView.findViewById<TextView>(R.id.title)
        /**
         * A RecyclerView inside the row; this holder only finds it, so its layout manager and
         * adapter must be set by the binding code.
         */
        var optionsList = itemView.findViewById<RecyclerView>(R.id.optionsList)
        var startTime = itemView.findViewById<TextView>(R.id.startTime)
        var endTime = itemView.findViewById<TextView>(R.id.endTime)
        var timeLayout = itemView.findViewById<LinearLayout>(R.id.timeLayout)
        var text1 = itemView.findViewById<TextView>(R.id.text1)
    }
}
