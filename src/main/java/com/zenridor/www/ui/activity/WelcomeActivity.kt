/*
 * Shows a four-page image guide when the "welcome" flag read through SPUtil is true, and otherwise
 * forwards straight to MainActivity. For the guide, initView builds the pages, hands them to
 * ViewPagerAdapter and wires two listeners on the same ViewPager. The page listener keeps
 * currentItem in step with the visible page. The touch listener reads currentItem to decide
 * whether a swipe on the last page should store false under "welcome" and open MainActivity.
 */
package com.zenridor.www.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenlelix.util.LogUtil
import com.zenlelix.util.SPUtil

class WelcomeActivity : BaseActivity() {
    /**
     * Starts at 0 to match the page ViewPager shows first; only onPageSelected changes it.
     */
    var currentItem = 0
    val TAG = "WelcomeActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.i(TAG,"onCreate")
        val showGuide = SPUtil.get(this@WelcomeActivity,"welcome",true)
        // The cast throws ClassCastException if the stored value is not a Boolean.
        if (showGuide as Boolean){
            setContentView(R.layout.activity_welcome)
            initView()
        } else{
            goToMainActivity()
        }

    }

    private fun initView(){
        val guideImages = intArrayOf(R.drawable.img_guide1,R.drawable.img_guide2,
                R.drawable.img_guide3,R.drawable.img_guide4)
        val views = ArrayList<View>()
        for (i in guideImages.indices) {
            LogUtil.i(TAG, "ViewPagerAdapter.position=" + i)
            // With a null parent, the layout params on the item's root are ignored, and the
            // ViewPager applies its own.
            val view = LayoutInflater.from(this).inflate(R.layout.item_imageview, null)
            val imageView = view.findViewById<ImageView>(R.id.image)
            imageView.setImageResource(guideImages[i])
            views.add(view)
        }

        findViewById<ViewPager>(R.id.viewPager)?.setAdapter(ViewPagerAdapter(views))
        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                LogUtil.i(TAG,"onPageSelected.postion="+p0)
                currentItem = p0
            }

        })

        // A swipe to the left of at least a quarter of the screen on the last page leaves the guide
        findViewById<ViewPager>(R.id.viewPager)?.setOnTouchListener(object : View.OnTouchListener {
            var startX = 0F
            var endX = 0F

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when(event?.action){
                    MotionEvent.ACTION_DOWN ->{
                        startX = event.x

                    }
                    MotionEvent.ACTION_UP -> {
                        endX = event.x
                        val manager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val point = Point()
                        manager.defaultDisplay.getSize(point)
                        val width: Int = point.x
                        // Integer division: on a 1080-pixel-wide screen the threshold is 270, so a
                        // finger going from x=900 to x=600 (300 pixels) leaves, while one ending
                        // at x=700 (200 pixels) does not.
                        if (currentItem == guideImages.size - 1 && startX - endX >= width / 4)
                        {
                            goToMainActivity()
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
                            // finish() does not end the activity before this handler returns, so
                            // the flag is still written; until it is, each launch shows the guide
                            // again.
                            SPUtil.put(this@WelcomeActivity,"welcome",false)
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the ViewPager still pages
                // normally.
                return false
            }
        })
    }

    private fun goToMainActivity() {
        val intent: Intent = Intent(this@WelcomeActivity,MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Holds the prebuilt page views. instantiateItem attaches the view at a position and returns
     * that same view as the page key, so isViewFromObject compares by equality and destroyItem can
     * detach the view by position.
     */
    class ViewPagerAdapter() : PagerAdapter() {
        var views = ArrayList<View>()

        constructor(list: ArrayList<View>) : this() {
            views = list
        }

        override fun isViewFromObject(p0: View, p1: Any): Boolean {
            return p0 == p1
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A page detached by destroyItem is re-added here as the same instance when the user
            // scrolls back.
            container.addView(views[position])
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(views[position])
        }
    }

}
