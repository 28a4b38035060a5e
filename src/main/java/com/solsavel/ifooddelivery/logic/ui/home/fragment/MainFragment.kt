/*
 * Hosts the home screen's view pager and bottom navigation, wired so that choosing a navigation
 * item switches the pager page. Setup runs in onActivityCreated, once the fragment's views exist,
 * and caches the host activity there. The fragment registers with EventBus at the same point and
 * unregisters in onDestroy, and while it is registered an OrderCommitEvent selects navigation item
 * 1.
 */
package com.solsavel.ifooddelivery.logic.ui.home.fragment

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.MainPagerAdapter
import kotlinx.android.synthetic.main.main_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : Fragment() {

    /**
     * Set in onActivityCreated, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        mActivity = activity as MainActivity
        setupViewPager()
        setupNavigationCheckedListener()
        EventBus.getDefault().register(this)
    }

    private fun setupImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = mActivity.window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            mActivity.window.statusBarColor = ContextCompat.getColor(mActivity, R.color.colorPrimary)
        }
        mActivity.supportActionBar?.hide()
    }

    private fun setupViewPager() {
        // This keeps two pages on each side of the current one alive, so switching between nearby
        // tabs does not recreate their fragments.
        view_pager_home.offscreenPageLimit = 2
        // Using childFragmentManager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        view_pager_home.adapter = MainPagerAdapter(childFragmentManager)
    }

    private fun setupNavigationCheckedListener() {
        navigation.setOnMenuChecked {
            // The menu index is used directly as the page index, so the navigation order must
            // match the adapter's page order.
            view_pager_home.currentItem = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can touch navigation even when the
     * event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCommit(event: OrderCommitEvent) {
        // Index 1 is the second navigation item.
        navigation.selectItem(1)
    }
}
