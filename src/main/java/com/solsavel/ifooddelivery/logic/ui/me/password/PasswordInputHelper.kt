/*
 * Validates the three password fields of UpdatePasswordByOldActivity and shakes a field sideways
 * when a check fails. isPasswordOk runs its checks in a fixed order and stops at the first
 * failure. On a failure it shows a centred toast, posts a shake built by nope for the failing
 * field, sometimes clears fields, and returns false. nope returns its animator unstarted, so each
 * caller starts it inside View.post, which runs it from the UI message queue.
 */
package com.solsavel.ifooddelivery.logic.ui.me.password

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.common.view.widget.ClearEditText
import com.solsavel.ifooddelivery.application.ui.view.CustomToast

///
/// 信息检查，抖动动画
///

fun UpdatePasswordByOldActivity.isPasswordOk(): Boolean {
    // The match check runs before the length checks, so two short but different new passwords get
    // the mismatch toast. Only the repeat field is cleared, which leaves the first entry in place
    // to retype against.
    if (findViewById<ClearEditText>(R.id.cet_new_password).text.toString() != findViewById<ClearEditText>(R.id.cet_new_password_again).text.toString()) {
        CustomToast.showCenter(this, R.string.toast_new_password_difference, R.drawable.ic_attention)
        findViewById<ClearEditText>(R.id.cet_new_password_again).post {
            nope(findViewById<ClearEditText>(R.id.cet_new_password_again)).start()
        }
        findViewById<ClearEditText>(R.id.cet_new_password_again).setText("")
        return false
    }

    // Six characters is the minimum for every field, the same bound (length > 5) the activity's
    // text watchers use to enable the confirm button. Fields that fail a length check are not
    // cleared.
    if (findViewById<ClearEditText>(R.id.cet_login_password).text.length < 6) {
        CustomToast.showCenter(this, R.string.toast_password_length, R.drawable.ic_attention)
        findViewById<ClearEditText>(R.id.cet_login_password).post {
            nope(findViewById<ClearEditText>(R.id.cet_login_password)).start()
        }
        return false
    }

    if (findViewById<ClearEditText>(R.id.cet_new_password).text.length < 6) {
        CustomToast.showCenter(this, R.string.toast_password_length, R.drawable.ic_attention)
        findViewById<ClearEditText>(R.id.cet_new_password).post {
            nope(findViewById<ClearEditText>(R.id.cet_new_password)).start()
        }
        return false
    }

    if (findViewById<ClearEditText>(R.id.cet_new_password_again).text.length < 6) {
        CustomToast.showCenter(this, R.string.toast_password_length, R.drawable.ic_attention)
        findViewById<ClearEditText>(R.id.cet_new_password_again).post {
            nope(findViewById<ClearEditText>(R.id.cet_new_password_again)).start()
        }
        return false
    }

    // Reusing the current password clears both new fields, which also fires their text watchers
    // and greys the confirm button.
    if (findViewById<ClearEditText>(R.id.cet_login_password).text.toString() == findViewById<ClearEditText>(R.id.cet_new_password).text.toString()) {
        CustomToast.showCenter(this, R.string.toast_new_password_is_the_same, R.drawable.ic_attention)
        findViewById<ClearEditText>(R.id.cet_new_password).post {
            nope(findViewById<ClearEditText>(R.id.cet_new_password)).start()
        }
        findViewById<ClearEditText>(R.id.cet_new_password).setText("")
        findViewById<ClearEditText>(R.id.cet_new_password_again).setText("")
        return false
    }

    return true
}

fun nope(view: View): ObjectAnimator {
    // One medium spacing in pixels; the view swings this far to each side of its resting position.
    val distance = view.resources.getDimensionPixelOffset(R.dimen.spacing_medium)
    val pvhScrollX =
        PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_X,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -distance.toFloat()),
            Keyframe.ofFloat(0.26f, distance.toFloat()),
            Keyframe.ofFloat(0.42f, -distance.toFloat()),
            Keyframe.ofFloat(0.58f, distance.toFloat()),
            Keyframe.ofFloat(0.74f, -distance.toFloat()),
            Keyframe.ofFloat(0.9f, distance.toFloat()),
            Keyframe.ofFloat(1f, 0f)
        )
    // Over 500 ms the view reaches -distance at 50 ms and then switches sides every 80 ms (130,
    // 210, ... 450 ms). It returns to zero offset at 500 ms, making six swings in all.
    return ObjectAnimator.ofPropertyValuesHolder(view, pvhScrollX).setDuration(500)
}
