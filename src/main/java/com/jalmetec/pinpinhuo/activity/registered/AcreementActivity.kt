/*
 * Shows three agreement texts in a swipeable pager, and each page is a list of styled paragraphs
 * parsed from a JSON string resource. viewClick moves a tab indicator bar and switches the pager
 * to the tapped tab. PageViewAdapter inflates each page, parses its JSON array into TextEntity
 * items and gives them to a ListAdapter. ListAdapter styles each paragraph by its font level,
 * using the single TextView that ViewHolder holds.
 */
package com.jalmetec.pinpinhuo.activity.registered

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import java.io.Serializable
import java.util.ArrayList
import android.graphics.Typeface

class AcreementActivity : BaseActivity() {

    private var pageNum = 1

    private var adapter: PageViewAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acreement)
        setTitle("用户协议")

        adapter = PageViewAdapter()

        val viewPager = findViewById<ViewPager>(R.id.viewPage)
        viewPager.adapter = adapter
        // The three pages are built once and never destroyed, so viewList holds each page once.
        viewPager.offscreenPageLimit = 2
    }

    /**
     * Click handler for the three tab labels. It matches the clicked view against each label by
     * equality, and any other view does nothing.
     */
    fun viewClick(view: View) {
        if (view == findViewById<TextView>(R.id.agreement)) {
            findViewById<LinearLayout>(R.id.tagBar).animate().translationX(0f)

            val viewPager = findViewById<ViewPager>(R.id.viewPage)
            viewPager.setCurrentItem(0)
        } else if (view == findViewById<TextView>(R.id.codeOfConduct)) {
            // The bar moves by thirds of its own width. With a 300px bar the offsets are 0, 100
            // and 200 for tabs 0, 1 and 2, which matches the pager index set after each move.
            findViewById<LinearLayout>(R.id.tagBar).animate().translationX((findViewById<LinearLayout>(R.id.tagBar).width.toFloat()) / 3)

            val viewPager = findViewById<ViewPager>(R.id.viewPage)
            viewPager.setCurrentItem(1)
        } else if (view == findViewById<TextView>(R.id.policy)) {
            findViewById<LinearLayout>(R.id.tagBar).animate().translationX((findViewById<LinearLayout>(R.id.tagBar).width.toFloat() / 3) * 2)

            val viewPager = findViewById<ViewPager>(R.id.viewPage)
            viewPager.setCurrentItem(2)
        }
    }

    /**
     * Fixed three-page adapter. Each page object is the inflated view itself, so isViewFromObject
     * only needs to compare the two values.
     */
    class PageViewAdapter : PagerAdapter() {
        var viewList: MutableList<View> = ArrayList()
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.page_recycler_view, null)

            // The position selects which string resource fills the page. A position past 2 would
            // get an empty JSON array and so an empty list, but getCount keeps positions at 0 to
            // 2.
            val json = when (position) {
                0 -> container.context.getString(R.string.xy_json)
                1 -> container.context.getString(R.string.sc_json)
                2 -> container.context.getString(R.string.zc_json)
                else -> "[]"
            }

            //拆分json
            val list = JSON.parseArray(json, TextEntity::class.java)

            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(container.context)
            recyclerView.adapter = ListAdapter(list)

            viewList.add(view)
            container.addView(view)
            // Returning the page view itself lets isViewFromObject match it and lets destroyItem
            // cast it back to View.
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        override fun getCount(): Int {
            return 3
        }
    }

    /**
     * Font levels 1 and 2 become bold centred headings. Levels 3 and 4 stay normal and
     * left-aligned at smaller sizes, and only level 4 uses the dark grey colour.
     */
    class ListAdapter : RecyclerView.Adapter<ViewHolder> {

        var list: List<TextEntity>? = null

        //定制字体大小
        private val fontSize1 = 19f
        private val fontSize2 = 17f
        private val fontSize3 = 15f
        private val fontSize4 = 14f

        //定制字体颜色
        private val fontColor1 = R.color.font_color_black
        private val fontColor2 = R.color.font_color_black
        private val fontColor3 = R.color.font_color_black
        private val fontColor4 = R.color.font_color_dark_grey


        constructor(list: List<TextEntity>) : super() {
            this.list = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows, so nothing is bound.
            return list?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (list != null) {
                val item = list?.get(position)
                // Typeface and gravity are reset below on every bind because holders are recycled.
                // Without the reset, a holder that last showed a level 1 or 2 heading would keep
                // bold centred text when rebound to body text.
                val context = holder.itemView.context


                //初始化
                holder.content.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                holder.content.gravity = Gravity.LEFT
                //根据字体类型修改字体大小，颜色
                when (item?.font) {
                    1 -> {
                        // The TextView textSize setter reads these values as sp, so the levels run
                        // from 19sp for level 1 down to 14sp for level 4.
                        holder.content.textSize = fontSize1
                        holder.content.setTextColor(ContextCompat.getColor(context, fontColor1))
                        holder.content.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        holder.content.gravity = Gravity.CENTER
                    }
                    2 -> {
                        holder.content.textSize = fontSize2
                        holder.content.setTextColor(ContextCompat.getColor(context, fontColor2))
                        holder.content.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        holder.content.gravity = Gravity.CENTER
                    }
                    3 -> {
                        holder.content.textSize = fontSize3
                        holder.content.setTextColor(ContextCompat.getColor(context, fontColor3))
                    }
                    4 -> {
                        holder.content.textSize = fontSize4
                        holder.content.setTextColor(ContextCompat.getColor(context, fontColor4))
                    }
                    else -> {

                    }
                }
                // Text is set for every row, whatever its font level. A null font, or any value
                // outside 1 to 4, gets only the normal left-aligned reset and no size or colour
                // change.
                holder.content.text = item?.content
            }
        }
    }

    /**
     * Caches the row layout's TextView once per holder, so binding does no view lookups.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var content: TextView
        constructor(itemView: View) : super(itemView) {
            content = itemView.findViewById(R.id.text)
        }
    }

    /**
     * fastjson fills this class through the setters of its var properties. Both fields are
     * nullable, so a key missing from the JSON stays null.
     */
    class TextEntity : Serializable {
        //有关字体的设置
        var font: Int? = null
        var content: String? = null
    }
}
