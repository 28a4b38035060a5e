/*
 * Draws a pull-to-refresh header for SwipeToLoadLayout with an arrow, a progress bar, a success
 * icon and a status text. The child views, the two arrow rotations and the trigger height are
 * loaded once after inflation. As the pull crosses headerHeight, onMove changes the text and flips
 * the arrow. The rotated flag makes each flip play only once per crossing. onRefresh, onComplete
 * and onReset then show the refreshing, done and idle layouts, and the last two clear rotated.
 */
package com.solsavel.ifooddelivery.application.core.common.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout
import com.solsavel.ifooddelivery.R

class ClassicRefreshHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwipeRefreshHeaderLayout(
    context,
    attrs,
    defStyleAttr
) {

    private lateinit var tvRefresh: TextView
    private lateinit var ivArrow: ImageView
    private lateinit var ivSuccess: ImageView


    private lateinit var rotateUp: Animation
    private lateinit var rotateDown: Animation
    private var headerHeight: Int = 0
    private lateinit var progressBar: ProgressBar

    /**
     * True once rotateUp has played and rotateDown has not yet undone it. This stops the arrow
     * from restarting its animation on every move event.
     */
    private var rotated = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        tvRefresh = findViewById(R.id.tvRefresh)
        ivArrow = findViewById(R.id.ivArrow)
        ivSuccess = findViewById(R.id.ivSuccess)
        progressBar = findViewById(R.id.progressbar)

        rotateUp = AnimationUtils.loadAnimation(
            context,
            R.anim.rotate_up
        )
        rotateDown = AnimationUtils.loadAnimation(
            context,
            R.anim.rotate_down
        )
        // Pull distance in pixels past which the text asks the user to release and the arrow turns
        // up.
        headerHeight =
            resources.getDimensionPixelOffset(R.dimen.refresh_header_height_twitter)
    }

    /**
     * Shows the refreshing state.
     */
    override fun onRefresh() {

        ivSuccess.visibility = View.GONE
        ivArrow.clearAnimation()
        ivArrow.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        tvRefresh.text = resources.getString(R.string.classic_header_view_refreshing)
    }

    /**
     * Called while the header is being pulled.
     *
     * @param y           The offset
     * @param isComplete  Whether it is in complete status
     * @param automatic   Whether it is an automatic scroll
     */
    override fun onMove(y: Int, isComplete: Boolean, automatic: Boolean) {
        // While the layout reports complete, the finished state set by onComplete is left
        // untouched.
        if (!isComplete) {
            ivArrow.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            ivSuccess.visibility = View.GONE

            // With headerHeight 100, y 120 plays rotateUp once and y 80 afterwards plays
            // rotateDown. At y exactly 100 neither branch runs, so the text and arrow keep their
            // last state.
            if (y > headerHeight) {
                tvRefresh.text =
                    resources.getString(R.string.classic_header_view_release_to_refresh)

                if (!rotated) {
                    // Stops any rotation still running before the new one starts.
                    ivArrow.clearAnimation()
                    ivArrow.startAnimation(rotateUp)
                    rotated = true
                }
            } else if (y < headerHeight) {
                if (rotated) {
                    ivArrow.clearAnimation()
                    ivArrow.startAnimation(rotateDown)
                    rotated = false
                }

                tvRefresh.text =
                    resources.getString(R.string.classic_header_view_swipe_to_refresh)
            }
        }
    }

    /**
     * Shows the completed state.
     */
    override fun onComplete() {

        // Cleared here so that the next pull past headerHeight plays rotateUp again, not
        // rotateDown.
        rotated = false
        ivSuccess.visibility = View.VISIBLE
        ivArrow.clearAnimation()
        ivArrow.visibility = View.GONE
        progressBar.visibility = View.GONE
        tvRefresh.text = resources.getString(R.string.classic_header_view_complete)
    }

    /**
     * Resets the header to its idle state.
     */
    override fun onReset() {

        // Like onComplete, this resets the flag for the next pull.
        rotated = false
        ivSuccess.visibility = View.GONE
        ivArrow.clearAnimation()
        ivArrow.visibility = View.GONE
        // The text is left as it was; the next onMove sets it again.
        progressBar.visibility = View.GONE
    }
}
