/*
 * Builds a centered popup form from InputItem objects, stacking each row into the itemListView
 * container. addEditItem adds one text field per item, addSelectItem adds a labelled grid of
 * options, and title sets the heading. Every non-null item is kept in parMap under its key, and
 * edit rows copy the typed text into item.data as it changes. Pressing confirm walks parMap in
 * insertion order and stops with a toast at the first empty or badly formatted value. Otherwise it
 * passes the whole map to the confirm listener.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.Inteface.InputInfoConfirmLinstener
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.InputItem
import com.jalmetec.pinpinhuo.util.DensityUtil
import com.jalmetec.pinpinhuo.util.StringUtil

class InputInfoDialog(context: Context) : BasePopupDialog(context) {

    /**
     * Root of the dialog layout; every row is added into its itemListView child.
     */
    var mView: View
    /**
     * mutableMapOf keeps insertion order, so confirm checks items in the order they were first
     * added. An item with a repeated key replaces the earlier one but keeps its original position.
     */
    var parMap: MutableMap<String, InputItem>
    /**
     * The JVM name of the generated setter is changed so it does not clash with the explicit
     * setter below, which has the same signature.
     */
    @set:JvmName("assignMInputInfoConfirmLinstener") var mInputInfoConfirmLinstener: InputInfoConfirmLinstener? = null
    fun setMInputInfoConfirmLinstener(l: InputInfoConfirmLinstener?) { mInputInfoConfirmLinstener = l }

    init {
        mView = View.inflate(context, R.layout.dialog_input, null)
        window?.setGravity(Gravity.CENTER)
        // Leaves 10dp on the left and right of the window's decor view, with no vertical padding.
        window?.decorView?.setPadding(DensityUtil.dp2px(10F), 0, DensityUtil.dp2px(10F), 0)
        setContentView(mView)

        mView.findViewById<TextView>(R.id.confirm).setOnClickListener { confirm() }

        parMap = mutableMapOf()
    }

    /**
     * Items go into parMap before any row is inflated, so their keys exist even while the fields
     * are still empty. A null item is skipped in the map but still gets a row, with its label
     * hidden and its text stored nowhere.
     */
    fun addEditItem(vararg itemList: InputItem?) {
        itemList.forEach {
            if (it != null) {
                parMap.put(it.key, it)
            }
        }
        itemList.forEach { item ->
            val view = View.inflate(context, R.layout.item_input, null)
            view.findViewById<EditText>(R.id.editText)
                .hint = item?.hint ?: ""
            view.findViewById<TextView>(R.id.inputName)
                .text = item?.name ?: ""
            // inputType is applied only when the item sets one. The value 3 is
            // InputType.TYPE_CLASS_PHONE, which also limits the field to 11 characters.
            item?.inputType?.apply {
                view.findViewById<EditText>(R.id.editText)
                    .inputType = this

                //如果是电话号码输入
                if (this == 3) {
                    view.findViewById<EditText>(R.id.editText)
                        .filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                }
            }

            //如果没有name
            if (item?.name == null) {
                //格式化界面
                view.findViewById<TextView>(R.id.inputName)
                    .visibility = View.GONE
                // With no name the field is centered across the row; with a name it is
                // right-aligned beside the visible label.
                view.findViewById<EditText>(R.id.editText)
                    .gravity = Gravity.CENTER
            } else {
                view.findViewById<TextView>(R.id.inputName)
                    .visibility = View.VISIBLE
                view.findViewById<EditText>(R.id.editText)
                    .gravity = Gravity.RIGHT
            }


            //添加数据监听
            view.findViewById<EditText>(R.id.editText)
                .addTextChangedListener(object : TextWatcher {
                    // Each change copies the full text into item.data and puts the same item back,
                    // so parMap holds the latest text. A cleared field leaves data as an empty
                    // string, which confirm rejects. setText runs after this watcher is attached,
                    // so defaultText also reaches item.data.
                    override fun afterTextChanged(s: Editable?) {
                        //监听数据 then 保存数据
                        val text = s?.toString() ?: ""
                        item?.data = text

                        if (item != null) {
                            parMap.put(item.key, item)
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            //赋初值
            view.findViewById<EditText>(R.id.editText)
                .setText(item?.defaultText ?: "")


            // Rows appear in call order, below any rows added earlier.
            mView.findViewById<LinearLayout>(R.id.itemListView).addView(view)
        }
    }

    /**
     * GridLayoutManager rejects a column count below 1. Each non-null option gets data "select",
     * so the empty check in confirm passes for it. Whether an option is chosen is kept in
     * InputItem.isSelect, not in data.
     */
    fun addSelectItem(name: String?, column: Int, vararg itemList: InputItem?) {
        val view = View.inflate(context, R.layout.item_select, null)
        view.findViewById<TextView>(R.id.name)
            .text = name ?: ""
        if (StringUtil.isEmpty(name)) {
            view.findViewById<TextView>(R.id.name)
                .visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.name)
                .visibility = View.VISIBLE
        }
        view.findViewById<RecyclerView>(R.id.selectRecycler).layoutManager = GridLayoutManager(context, column)
        // The adapter gets the list with its nulls. Null positions are counted by getItemCount but
        // are not bound.
        view.findViewById<RecyclerView>(R.id.selectRecycler).adapter = SelectAdapter(itemList.toList())

        //赋值
        itemList.forEach {
            if (it != null) {
                it.data = "select"
                parMap.put(it.key, it)
            }
        }

        mView.findViewById<LinearLayout>(R.id.itemListView).addView(view)
    }

    fun title(name: String) {
        mView.findViewById<TextView>(R.id.title).text = name
    }

    /**
     * The return inside forEach exits confirm itself, so the first failing item shows its toast
     * and the listener is not called. The dialog is not dismissed here in either case. For
     * example, with a name field added before a phone field, an empty name is reported before the
     * phone number is checked.
     */
    private fun confirm() {
        parMap.forEach {
            val type = it.value.inputType
            when (type) {
                // Phone fields must be non-empty and must also pass StringUtil.isPhoneNum.
                InputType.TYPE_CLASS_PHONE -> {
                    //如果为空，提醒用户
                    if (StringUtil.isEmpty(it.value.data)) {
                        Toast.makeText(context, "请输入${it.value.name}", Toast.LENGTH_SHORT).show()
                        return
                    }
                    //如果号码格式不对，提示错误
                    if (!StringUtil.isPhoneNum(it.value.data)) {
                        Toast.makeText(context, "电话号码有误", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                else -> {
                    //如果为空，提醒用户
                    if (StringUtil.isEmpty(it.value.data)) {
                        Toast.makeText(context, "请输入${it.value.name}", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }

        }
        // The map passed is parMap itself, so later edits in the still-open dialog change what the
        // listener holds.
        mInputInfoConfirmLinstener?.confirmListener(parMap)
    }

    /**
     * Shows the options of one select row and flips their isSelect on click. Exclusive items
     * (isOnly) act as a radio group through selectView and selectData, while other items toggle on
     * their own.
     */
    class SelectAdapter(var mDataList: List<InputItem?>) : RecyclerView.Adapter<ViewHolder>() {
        //记录上次选择的对象
        var selectView: ViewHolder? = null
        /**
         * Holder and item of the last exclusive option chosen. Both start null and are set either
         * by a click or by binding an option that is already selected.
         */
        var selectData: InputItem? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = View.inflate(parent.context, R.layout.item_select_child, null)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mDataList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Null entries return early, leaving the holder showing whatever it showed before.
            val data = mDataList?.getOrNull(position) ?: return

            //设置默认样式
            setSelectStyle(data.isSelect, data, holder)
            // If several exclusive options start selected, the one bound last becomes the
            // remembered choice.
            if (data.isOnly && data.isSelect == true) {
                selectView = holder
                selectData = data
            }

            //样式数据绑定holder.selectName
            holder.selectName.text = data.name ?: ""

            //设置监听
            holder.itemView.setOnClickListener {
                //如果为独占选择
                if (data.isOnly) {
                    //如果可以取消 且 当前holder为上次选中对象
                    if (data.isCanCancel && selectView == holder && selectData == data) {
                        // Clicking the remembered option again when it can be cancelled flips it:
                        // a selected option becomes unselected, and a third click selects it
                        // again. It stays remembered either way.
                        if (selectView != null && selectData != null) {
                            val flag = !selectData!!.isSelect!!
                            setSelectStyle(flag, selectData!!, selectView!!)
                        }
                    } else {
                        //设置上次点击holder为未选中样式
                        if (selectView != null && selectData != null) {
                            // Any other exclusive click first clears the remembered option, so
                            // choosing B after A leaves only B selected.
                            setSelectStyle(false, selectData!!, selectView!!)
                        }
                        //设置自己为选中样式
                        setSelectStyle(true, data, holder)
                    }

                    //更新点击对象
                    selectView = holder
                    selectData = data
                } else {
                    // Non-exclusive options just flip, without changing the remembered exclusive
                    // choice.
                    setReverseSelectStyle(data, holder)
                }
            }
        }

        //按flag设置选中或未选中样式
        internal fun setSelectStyle(flag: Boolean, data: InputItem, holder: ViewHolder) {
            // Loads selectImg or unSelectImg and tints it. mutate gives this drawable its own
            // state, so the tint does not carry over to other drawables from the same resource.
            // isSelect is updated even when the drawable is missing.
            if (flag) {
                val drawable = holder.itemView.context.getDrawable(data.selectImg)
                if (drawable != null) {
                    holder.checkImg.setImageDrawable(drawable)
                    holder.checkImg.drawable.mutate()
                    DrawableCompat.setTint(holder.checkImg.drawable, data.selectColor)
                }
            } else {
                val drawable = holder.itemView.context.getDrawable(data.unSelectImg)
                if (drawable != null) {
                    holder.checkImg.setImageDrawable(drawable)
                    holder.checkImg.drawable.mutate()
                    DrawableCompat.setTint(holder.checkImg.drawable, data.unSelectColor)
                }
            }

            data.isSelect = flag

        }

        //设置反向选中样式
        internal fun setReverseSelectStyle(data: InputItem, holder: ViewHolder) {
            // Draws the same way as setSelectStyle, with the target state taken as the opposite of
            // the current isSelect.
            if (data.isSelect!!) {
                val drawable = holder.itemView.context.getDrawable(data.unSelectImg)
                if (drawable != null) {
                    holder.checkImg.setImageDrawable(drawable)
                    holder.checkImg.drawable.mutate()
                    DrawableCompat.setTint(holder.checkImg.drawable, data.unSelectColor)
                }
                data.isSelect = false
            } else {
                val drawable = holder.itemView.context.getDrawable(data.selectImg)
                if (drawable != null) {
                    holder.checkImg.setImageDrawable(drawable)
                    holder.checkImg.drawable.mutate()
                    DrawableCompat.setTint(holder.checkImg.drawable, data.selectColor)
                }
                data.isSelect = true
            }

        }
    }

    /**
     * Looks up the check image and name text once per inflated row, so binding does not search the
     * view tree again.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var checkImg = item.findViewById<ImageView>(R.id.checkImg)
        var selectName = item.findViewById<TextView>(R.id.selectName)
    }
}
