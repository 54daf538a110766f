/*
 * Shows a full-screen popup for picking a province, city and district from a region tree loaded
 * from a JSON asset. Two lists work as a drill-down: the left list shows one level and the right
 * list shows the children of the chosen item. Each choice goes through setRegion, which stores it
 * in province, city or district by its level and updates the three header labels. Choosing a
 * right-hand item that has children shifts both lists down one level. The header and button
 * listeners can reset the choice, step back, apply the located region, or dismiss and report the
 * three values to onCitySelectListener. Data is loaded and location requested only once
 * showPopupWindow calls loadView.
 */
package com.evbenor.pphshipper.View.window

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Districts
import com.jalmetec.pinpinhuo.util.AssetsUtils
import com.jalmetec.pinpinhuo.util.LocationUtil
import com.jalmetec.pinpinhuo.view.window.ChooseItemAdapter

class CitySelectionPopup(val context: Context) : PopupWindow() {

    /**
     * Root of the inflated layout, also set as contentView; every view lookup in this class goes
     * through it.
     */
    var conentView: View? = null

    /**
     * Left column: choosing an item records it and lists its children on the right, so choosing a
     * province lists its cities.
     */
    private val mLeftAdapter = object : ChooseItemAdapter<Districts>(R.layout.item_city_left) {
        override fun onChoose(t: Districts?, textView: TextView?) {
            setRegion(t)
            setRightMenu(t)
        }

        override fun setName(t: Districts?): String? {
            return t?.name
        }

    }

    private val mRightAdapter = object : ChooseItemAdapter<Districts>(R.layout.item_city_right) {
        override fun onChoose(t: Districts?, textView: TextView?) {
            setRegion(t)
            // An item with a null or empty child list is only recorded. Otherwise the lists shift
            // down: the left column shows the current province's cities with the current city
            // marked, and the right column shows that city's districts. For example, picking a
            // city on the right after a province moves the cities to the left column.
            if (t != null && (t.districts == null || t.districts.size <= 0)) {

            } else {
                mLeftAdapter.selectData = city
                setLeftMenu(province)
                setRightMenu(city)
            }
        }

        override fun setName(t: Districts?): String? {
            return t?.name
        }

    }

    init {
        //加载窗口显示的资源文件
        conentView = View.inflate(context, R.layout.popup_city_selection, null)
        //设置 Popupwindow 的窗口的布局
        contentView = conentView
        //设置窗口的宽度
        width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置窗口的高度
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // Focusable lets the popup take key input such as back, and outside touch lets a touch
        // outside dismiss it; update applies both to the window.
        setFocusable(true)
        setOutsideTouchable(true)
        update()
        conentView?.findViewById<TextView>(R.id.clear)?.setOnClickListener(object :
            View.OnClickListener {
            // Drops all three choices and returns the menus to the top level, with provinces on
            // the left and an empty right list.
            override fun onClick(view: View?) {

                //已选地区
                province = null
                city = null
                district = null

                //重置地区头部数据
                conentView?.findViewById<TextView>(R.id.provinceName)?.setText("全部城市")
                conentView?.findViewById<TextView>(R.id.cityName)?.setText("未选中")
                conentView?.findViewById<TextView>(R.id.districtName)?.setText("未选中")

                //重置菜单数据
                mLeftAdapter.setData(allProvince)
                mRightAdapter.setData(null)
            }
        })


        conentView?.findViewById<TextView>(R.id.provinceName)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                mLeftAdapter.setData(allProvince)
                // The right list is filled from the current province, or from the first entry of
                // allProvince when none is chosen. setRegion then re-applies the current province,
                // clearing city and district, but does nothing when no province is chosen.
                mRightAdapter.setData((province ?: allProvince?.get(0))?.districts)
                setRegion(province)
            }
        })

        conentView?.findViewById<ImageView>(R.id.backBtn)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        conentView?.findViewById<TextView>(R.id.okBtn)?.setOnClickListener(object :
            View.OnClickListener {
            // Dismisses first, then reports. Any of the three values may be null if the user
            // stopped before that level or cleared the choice.
            override fun onClick(view: View?) {
                //确定选择的
                dismiss()
                onCitySelectListener?.onSelect(province, city, district)
            }
        })


        conentView?.findViewById<TextView>(R.id.location)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The failure text set by getLocation doubles as the retry trigger; any other text
                // leads to applying the stored location.
                if ((view as TextView).text.toString() == "定位失败,点击重试") {
                    getLocation()
                } else {
                    // Finds the city whose citycode matches the located region, then its district
                    // whose adcode matches. Both are marked in the two lists, the city level is
                    // shown, and all three levels are stored and labelled. Because forEach is
                    // inlined, return leaves onClick at the first match; if nothing matches,
                    // nothing changes.
                    allProvince?.forEach {
                        it.districts.forEach { c ->
                            if (c.citycode == nowLocation?.citycode) {
                                c.districts.forEach { dis ->
                                    if (dis.adcode == nowLocation?.adcode) {
                                        mLeftAdapter.selectData = c
                                        mRightAdapter.selectData = dis

                                        mLeftAdapter.setData(it.districts)
                                        mRightAdapter.setData(c.districts)

                                        province = it
                                        city = c
                                        district = dis

                                        conentView?.findViewById<TextView>(R.id.provinceName)
                                            ?.setText(it.name)

                                        conentView?.findViewById<TextView>(R.id.cityName)
                                            ?.setText(c.name)


                                        conentView?.findViewById<TextView>(R.id.districtName)
                                            ?.setText(dis.name)
                                        return

                                    }
                                }
                            }

                        }
                    }
                }
            }
        })

        //菜单
        conentView?.findViewById<RecyclerView>(R.id.menuList)?.layoutManager = LinearLayoutManager(
            context
        )
        conentView?.findViewById<RecyclerView>(R.id.menuList)?.adapter = mLeftAdapter

        //子数据表
        conentView?.findViewById<RecyclerView>(R.id.childList)?.adapter = mRightAdapter


        // The right list marks the chosen item with its own drawables and text colors, while the
        // left list only swaps background tints.
        mRightAdapter.selectBackground = R.drawable.boder_5_yellow
        mRightAdapter.unSelectBackground = R.drawable.bg_corner_5
        mRightAdapter.unSelectBackgroundTint = Color.parseColor("#f1f1f1")

        mRightAdapter.selectTextColor = Color.parseColor("#F09A51")
        mRightAdapter.unSelectTextColor = Color.parseColor("#2C373C")

        mLeftAdapter.unSelectBackgroundTint = Color.parseColor("#f1f1f1")
        mLeftAdapter.selectBackgroundTint = Color.parseColor("#ffffff")
    }

    private fun setRightMenu(t: Districts?) {
        mRightAdapter.setData(t?.districts)
    }

    private fun setLeftMenu(t: Districts?) {
        mLeftAdapter.setData(t?.districts)

    }

    /**
     * These initializers run after the init block, so init itself must not assign them; only its
     * listeners, which run later, set them.
     */
    private var province: Districts? = null
    private var city: Districts? = null
    private var district: Districts? = null

    /**
     * 设置地区
     */
    private fun setRegion(t: Districts?) {
        // Only the levels province, city, district and street are handled; a null item or any
        // other level changes nothing. Each level clears the levels below it, so choosing a new
        // province drops the old city and district.
        when (t?.level) {
            "province" -> {
                this.province = t
                conentView?.findViewById<TextView>(R.id.provinceName)?.setText(t?.name ?: "")
                conentView?.findViewById<TextView>(R.id.cityName)?.setText("未选中")
                conentView?.findViewById<TextView>(R.id.districtName)?.setText("未选中")

                //重置后面的
                this.district = null
                this.city = null
            }
            "city" -> {
                this.city = t
                conentView?.findViewById<TextView>(R.id.cityName)?.setText(t?.name ?: "")
                conentView?.findViewById<TextView>(R.id.districtName)?.setText("未选中")

                //重置后面的
                this.district = null
            }
            "district", "street" -> {
                this.district = t
                conentView?.findViewById<TextView>(R.id.districtName)?.setText(t?.name ?: "")

            }
        }
    }

    //定位到的地址信息
    private var nowLocation: Districts? = null

    //获取定位信息
    private fun getLocation() {
        //定位中
        conentView?.findViewById<TextView>(R.id.location)?.setText("正在定位...")
        // On code 200 the name is shown and kept in nowLocation for the location button; any other
        // code shows the retry text instead.
        LocationUtil.getLoaction(object : LocationUtil.LoactionCallBack {
            override fun callBack(code: Int, data: Districts?) {
                if (code == 200) {
                    conentView?.findViewById<TextView>(R.id.location)?.setText(data!!.name)
                    nowLocation = data
                } else {
                    //定位失败
                    conentView?.findViewById<TextView>(R.id.location)?.setText("定位失败,点击重试")
                }
            }

        })
    }


    //显示
    fun showPopupWindow(parent: View) {
        // Acts as a toggle, so a second call while the popup is shown dismisses it. loadView runs
        // in either case.
        if (!this.isShowing) {
            this.showAsDropDown(parent, 0, 0)
        } else {
            this.dismiss()
        }
        loadView()
    }

    //显示
    fun showPopupWindow(parent: View, height: Int) {
        // The height is set before showing, so for this display it replaces the full-height
        // setting from init.
        this.setHeight(height)
        if (!this.isShowing) {
            this.showAsDropDown(parent, 0, 0)
        } else {
            this.dismiss()
        }
        loadView()
    }

    //所有数据
    private var allProvince: List<Districts>? = null


    //加载数据
    private fun loadView() {
        // Loading runs only while allProvince is null. A null result leaves it null, so the next
        // show displays the loading state and tries again. Location is requested whenever a load
        // is tried.
        if (allProvince == null) {
            conentView?.findViewById<StateLayout>(R.id.stateLayout)?.showLoadingView()
            allProvince = AssetsUtils.getFileDataList(context, "districtsJSON.json", Districts::class.java)
            if (allProvince != null) {
                conentView?.findViewById<StateLayout>(R.id.stateLayout)?.showContentView()

                mLeftAdapter.setData(allProvince)
            } else {
                conentView?.findViewById<StateLayout>(R.id.stateLayout)?.showEmptyView("加载失败", R.drawable.ic_state_error)

            }
            //定位
            getLocation()

        }
    }

    //地址改变监听
    @set:JvmName("assignOnCitySelectListener") var onCitySelectListener: OnCitySelectListener? = null
    /**
     * The property setter is renamed on the JVM because its default name would clash with this
     * function's signature.
     */
    fun setOnCitySelectListener(l: OnCitySelectListener?) { onCitySelectListener = l }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed as the listener.
     */
    fun interface OnCitySelectListener {
        fun onSelect(province: Districts?, city: Districts?, district: Districts?)
    }
}
