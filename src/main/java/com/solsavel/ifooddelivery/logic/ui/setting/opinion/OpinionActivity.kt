/*
 * Feedback screen wired to OpinionPresenter through OpinionContract.View. The commit button asks
 * the presenter to submit. The view methods return the trimmed texts, show toasts and, on success,
 * confirm and close the screen.
 */
package com.solsavel.ifooddelivery.logic.ui.setting.opinion

import android.os.Bundle
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.feedback.OpinionPresenter
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import kotlinx.android.synthetic.main.activity_opinion.*
import kotlinx.android.synthetic.main.me_title_bar.*

/**
 * 意见反馈: the feedback text and a contact phone (the account's phone to start with).
 */
class OpinionActivity : BaseActivity(), OpinionContract.View {

    // Built with the activity itself as its view, in a field initializer, so it already exists
    // when onCreate wires the commit button.
    private val presenter = OpinionPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opinion)
        tv_title.setText(R.string.opinion)
        // The phone field starts with the account from UserSession but stays editable, and
        // getInputPhoneNumber reads whatever the field holds at commit time.
        et_phone.setText(UserSession.Language2.getUserAccount())
        ll_btn_back.setOnClickListener { finish() }
        btn_commit.setOnClickListener { presenter.commitOpinion() }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // Both getters trim, so text made only of spaces comes back empty.
    override fun getOptions() = et_opinion.text.toString().trim()

    override fun getInputPhoneNumber() = et_phone.text.toString().trim()

    override fun toast(contentResId: Int, icon: Int) = CustomToast.showCenter(this, contentResId, icon)

    override fun commitOpinionSuccess() {
        CustomToast.showCenter(this, R.string.opinion_success, R.drawable.ic_commit)
        finish()
    }
}
