/*
 * Shows a swipeable gallery of images passed as a string list in the intent, starting at a given
 * index. HackViewPagerAdapter fills the pager. This activity listens for page changes, updates the
 * counter and resets the zoom on every switch. The pager's locked flag is written to the saved
 * bundle and read back in initView after the activity is recreated.
 */
package com.solsavel.ifooddelivery.application.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.adapter.HackViewPagerAdapter
import com.solsavel.ifooddelivery.application.ui.adapter.resetThePhotoView
import com.solsavel.ifooddelivery.application.ui.view.HackyViewPager

class SliderPhotoViewActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys that callers use for the image list and the start index. imagesKey and
     * positionKey are aliases of the same strings.
     */
    companion object {
        @JvmStatic
        val IMAGES: String = "images"
        @JvmStatic
        val POSITION: String = "position"
        val imagesKey = IMAGES
        val positionKey = POSITION
    }

    val IS_LOCKED_ARG: String = "isLocked"

    var vp_photo: HackyViewPager? = null
    var hackViewPagerAdapter: HackViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slider_photoview)

        initView(savedInstanceState)
    }

    fun initView(savedInstanceState: Bundle?) {

        vp_photo = findViewById<HackyViewPager>(R.id.vp_photo)
        hackViewPagerAdapter = HackViewPagerAdapter(this, intent.getStringArrayListExtra(IMAGES))
        // Defaults to position 1
        val index = intent.getIntExtra(POSITION, 1)
        // Set image count value, e.g. "1/8"
        findViewById<TextView>(R.id.tv_count).text = "${index + 1}/${hackViewPagerAdapter?.count}"

        findViewById<View>(R.id.iv_back).setOnClickListener({
            finish()
        })

        vp_photo?.adapter = hackViewPagerAdapter
        vp_photo?.addOnPageChangeListener(this)

        // Keeps three pages on each side of the current one alive, so nearby photos are not
        // rebuilt when swiping back.
        vp_photo?.offscreenPageLimit = 3
        vp_photo?.currentItem = index
        // Restore the locked state saved before a configuration change
        if (savedInstanceState != null) {
            vp_photo?.setLocked((savedInstanceState.getBoolean(IS_LOCKED_ARG, false)))
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // The persistable overload of Activity calls this one too.
        // Writes nothing when the pager is missing; the restore then falls back to false.
        if (isViewPagerActive() && outState != null) {
            // The false fallback applies only if the pager became null after the check above.
            outState.putBoolean(IS_LOCKED_ARG, vp_photo?.isLocked() ?: false)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Only page selection matters here. The scroll callbacks exist because the listener interface
     * requires them.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Pages are zero-based, so the counter adds one: selecting page 3 of 8 shows 4/8, the same
     * format initView uses.
     */
    override fun onPageSelected(position: Int) {
        // Reset current zoom level of the photo view
        hackViewPagerAdapter?.resetThePhotoView()
        // Set current position, e.g. 2/8
        findViewById<TextView>(R.id.tv_count).text = "${position + 1}/${hackViewPagerAdapter?.count}"
    }
}
