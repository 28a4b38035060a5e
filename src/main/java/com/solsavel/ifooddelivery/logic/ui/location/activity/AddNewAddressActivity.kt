/*
 * Takes contact, phone and floor from the form, and building, note and coordinates from the point
 * MapActivity returns. It sends them through AddressAddPresenter and closes with RESULT_OK when
 * the presenter reports success. PHONE is also used by EditorAddressActivity.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity

import android.content.Intent
import android.os.Bundle
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.application.core.constant.RequestCodeConst
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.location.address.contract.AddressContract
import com.solsavel.ifooddelivery.logic.biz.address.presenter.AddressAddPresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import kotlinx.android.synthetic.main.activity_add_new_address.*

/**
 * 新增收货地址: contact, phone, floor and a point picked on MapActivity; RESULT_OK once saved.
 */
class AddNewAddressActivity : BaseMvpActivity<AddressContract.AddView, AddressAddPresenter>(), AddressContract.AddView {
    // Null until MapActivity returns a result; commit will not send without its coordinates.
    private var point: AddressItemEntity? = null

    override fun createPresenter() = AddressAddPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_address)
        initViews()
        btn_commit.setOnClickListener { commit() }
        // After the listener, which would make the button clickable again.
        checkAddressInfo()
    }

    // The number is trimmed first, and matches() must cover the whole string: "12345678" passes,
    // but a leading + or 9 digits fails.
    internal fun isPhoneValid() = cet_contact_tel.text.toString().trim().matches(PHONE)

    private fun commit() {
        val picked = point
        // If either coordinate is missing, a hint toast is shown and nothing is sent. Contact,
        // phone and floor are not checked here and are sent trimmed as typed.
        if (picked?.lat == null || picked.lng == null) {
            CustomToast.showCenter(this, R.string.address_point_hint, R.drawable.ic_attention)
            return
        }
        val params = CommonParamsUtils.getCommonParams()
        params["contact"] = cet_contact.text.toString().trim()
        params["tel"] = cet_contact_tel.text.toString().trim()
        params["floors"] = cet_floors.text.toString().trim()
        params["building"] = picked.building ?: ""
        params["note"] = picked.note ?: ""
        // Coordinates go to the server in their Double toString form.
        params["lat"] = picked.lat.toString()
        params["lng"] = picked.lng.toString()
        presenter?.addAddress(params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCodeConst.MAP_SELECT_ADDRESS && resultCode == RESULT_OK && data != null) {
            // A matching result without the extra sets point back to null, and commit then asks
            // for a point again.
            point = data.getSerializableExtra(IntentConst.MAP_SELECT_ADDRESS) as AddressItemEntity?
            updateSelectNote(point?.building)
        }
    }

    override fun onAddressAddSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onError(errMsgResId: Int?) {
        // A null resource id shows nothing.
        errMsgResId?.let { CustomToast.showCenter(this, it, R.drawable.ic_attention) }
    }

    companion object {
        /** Macau numbers have 8 digits, mainland mobiles 11. */
        val PHONE = Regex("\\d{8}|\\d{11}")
    }
}
