/*
 * Full-screen swipeable image viewer fed through static companion state rather than intent extras.
 * Each show method records the source type, the list reference and the start page, then starts the
 * activity. onCreate builds a PageAdapter that reads the same companion fields to count and load
 * pages, and keeps an "n/total" label in step with swipes. These fields live in the companion, so
 * every instance shares them and each later show call overwrites them.
 */
package com.jalmetec.pinpinhuo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.util.ImageUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_photoview.*

import uk.co.senab.photoview.PhotoView

class PhotoViewActivity : Activity() {

    companion object {
        /**
         * Picks which list PageAdapter reads. Any value other than 1 to 3 gives a pager with zero
         * pages.
         */
        private var DATA_TYPE = 1  //1:网络； 2:bitmap； 3:file

        /**
         * Only the list that matches DATA_TYPE is read; the other lists keep whatever an earlier
         * call stored.
         */
        var urlList = mutableListOf<String>()
        var bitmapList = mutableListOf<Bitmap>()
        var fileList = mutableListOf<File>()

        /**
         * Start page read once in onCreate; swiping does not update it.
         */
        private var currentItem = 0

        /**
         * startPage is the zero-based start page. The list reference is stored, not copied.
         */
        fun showURLImg(context: Context, startPage: Int, list: MutableList<String>) {
            DATA_TYPE = 1
            urlList = list
            currentItem = startPage
            context.startActivity(Intent(context, PhotoViewActivity::class.java))
        }

        /**
         * Same flow as showURLImg, with in-memory bitmaps as the source.
         */
        fun showBitmapImg(context: Context, startPage: Int, list: MutableList<Bitmap>) {
            DATA_TYPE = 2
            bitmapList = list
            currentItem = startPage
            context.startActivity(Intent(context, PhotoViewActivity::class.java))
        }


        /**
         * Same flow as showURLImg, with files as the source.
         */
        fun showFileImg(context: Context, startPage: Int, list: MutableList<File>) {
            DATA_TYPE = 3
            fileList = list
            currentItem = startPage
            context.startActivity(Intent(context, PhotoViewActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent status flag lets the viewer draw behind the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_photoview)

        val adapter = PageAdapter()
        viewPage.adapter = adapter

        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                // The label is one-based: position 0 of 5 shows 1/5.
                findViewById<TextView>(R.id.pageText)?.text = "${position + 1}/${adapter.count}"
            }
        })

        viewPage.currentItem = currentItem

        // Sets the label for the start page directly; for example, currentItem 2 with 5 images
        // shows 3/5.
        findViewById<TextView>(R.id.pageText)?.text = "${currentItem + 1}/${adapter.count}"
    }


    /**
     * Reads the companion fields on every call, so the count and page contents follow whatever
     * DATA_TYPE holds at that moment. Each page view doubles as its key object.
     */
    class PageAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // Any exception while reading the size reports zero pages.
            return try {
                when(DATA_TYPE) {
                    1 -> urlList.size
                    2 -> bitmapList.size
                    3 -> fileList.size
                    else -> 0
                }
            }catch (e: Exception){
                0
            }
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent and added to the container by hand below. destroyItem
            // later removes that same view.
            val view = LayoutInflater.from(container.context).inflate(R.layout.view_photo, null)

            val photoView = view.findViewById<View>(R.id.photoView) as PhotoView
            // ImageUtil.loadImage is called with a String, Bitmap or File, matching the list
            // chosen by DATA_TYPE.
            when(DATA_TYPE) {
                1 ->{
                    ImageUtil.loadImage(photoView, urlList[position])
                }
                2 ->{
                    ImageUtil.loadImage(photoView, bitmapList[position])
                }
                3 ->{
                    ImageUtil.loadImage(photoView, fileList[position])
                }
                else -> {}
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }
}
