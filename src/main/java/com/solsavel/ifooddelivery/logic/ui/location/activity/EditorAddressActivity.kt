/*
 * Loads an address from the intent into the add-address layout and lets the user change contact,
 * phone, floor and the map point. The changes go out through EditorAddressPresenter. The map point
 * lives on the address entity itself: onActivityResult overwrites its building, note and
 * coordinates, and commit reads them back from there. A successful update or delete closes the
 * screen with RESULT_OK.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.application.core.constant.RequestCodeConst
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.location.address.contract.EditorAddressContact
import com.solsavel.ifooddelivery.logic.biz.address.presenter.EditorAddressPresenter
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import com.solsavel.ifooddelivery.logic.ui.location.activity.amap.MapActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_add_new_address.*
import kotlinx.android.synthetic.main.address_title_bar.*

/**
 * 编辑收货地址: started with address_id and edit_address; saves or deletes it, then RESULT_OK.
 */
class EditorAddressActivity : BaseMvpActivity<EditorAddressContact.View, EditorAddressPresenter>(), EditorAddressContact.View {
    // Set in onCreate; a missing extra gives a blank AddressItemEntity, which is then filled in
    // and sent as it is.
    private lateinit var address: AddressItemEntity
    private lateinit var addressId: String

    override fun createPresenter() = EditorAddressPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_address)
        address = intent.getSerializableExtra(StringKeys.editAddressKey) as AddressItemEntity? ?: AddressItemEntity()
        // The id extra takes priority over the entity's own address_id. With neither, an empty id
        // is used for both update and delete.
        addressId = intent.getStringExtra(StringKeys.addressIdKey) ?: address.address_id ?: ""
        tv_title.setText(R.string.address_edit)
        ll_btn_back.setOnClickListener { finish() }
        tv_btn_right.setText(R.string.delete_address)
        tv_btn_right.setOnClickListener {
            presenter?.buildDeleteAddressDialog(this, addressId)
            presenter?.showDeleteAddressDialog()
        }
        cet_contact.setText(address.contact)
        cet_contact_tel.setText(address.tel)
        cet_floors.setText(address.floors)
        showPoint()
        // MapActivity reads the point as String extras.
        rl_choose_note.setOnClickListener {
            val intent = Intent(this, MapActivity::class.java)
                    .putExtra(StringKeys.accessor.isAddressEditKey, true)
                    .putExtra(StringKeys.accessor.latKey, address.lat?.toString())
                    .putExtra(StringKeys.accessor.lngKey, address.lng?.toString())
                    .putExtra(StringKeys.accessor.buildingKey, address.building)
                    .putExtra(StringKeys.accessor.noteKey, address.note)
            // The pick comes back in onActivityResult under MAP_SELECT_ADDRESS.
            startActivityForResult(intent, RequestCodeConst.MAP_SELECT_ADDRESS)
        }
        btn_commit.setBackgroundResource(R.drawable.button_bg_green)
        btn_commit.setOnClickListener { commit() }
    }

    // tv_note is left as it is when building is null or empty.
    private fun showPoint() {
        if (!address.building.isNullOrEmpty()) {
            tv_note.text = address.building
            tv_note.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        }
    }

    private fun commit() {
        val contact = cet_contact.text.toString().trim()
        val tel = cet_contact_tel.text.toString().trim()
        val floors = cet_floors.text.toString().trim()
        // Contact and floor must be non-empty, and the trimmed phone must be 8 or 11 digits, so
        // inner spaces such as "1234 5678" fail.
        if (contact.isEmpty() || floors.isEmpty() || !tel.matches(AddNewAddressActivity.PHONE)) {
            CustomToast.showCenter(this, R.string.address_fields_missing, R.drawable.ic_attention)
            return
        }
        // lat and lng go as strings, or as null when unset; area_id passes through unchanged from
        // the loaded address.
        presenter?.updateAddress(addressId, address.note, address.building, floors, address.lng?.toString(),
                address.lat?.toString(), contact, tel, address.area_id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra is read before the request check. A result without it gives null, and the
        // address stays as it was.
        val picked = data?.getSerializableExtra(IntentConst.MAP_SELECT_ADDRESS) as AddressItemEntity?
        if (requestCode == RequestCodeConst.MAP_SELECT_ADDRESS && resultCode == RESULT_OK && picked?.lat != null) {
            // All four fields are replaced together, so building, note and coordinates always come
            // from the same pick.
            address.building = picked.building
            address.note = picked.note
            address.lat = picked.lat
            address.lng = picked.lng
            showPoint()
        }
    }

    override fun updateSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    // Delete ends the screen the same way update does, so the caller sees RESULT_OK for both.
    override fun deleteSuccess() = updateSuccess()

    override fun onError(errMsgResId: Int?) {
        errMsgResId?.let { CustomToast.showCenter(this, it, R.drawable.ic_attention) }
    }
}
