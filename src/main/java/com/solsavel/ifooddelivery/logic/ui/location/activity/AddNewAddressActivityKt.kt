/*
 * Extension functions on AddNewAddressActivity set up the add-address form and control its commit
 * button. initViews sets the title and back button. It also attaches a watcher to each of the
 * contact, phone and floors fields, so every finished edit re-runs checkAddressInfo. The note row
 * opens MapActivity for a result under request code 1003. checkAddressInfo turns the button green
 * and clickable only when all its checks pass. updateSelectNote shows a chosen note in black.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.location.activity.amap.MapActivity
import kotlinx.android.synthetic.main.activity_add_new_address.*
import kotlinx.android.synthetic.main.address_title_bar.*

@Suppress("Function: init views")
internal fun AddNewAddressActivity.initViews() {
    tv_title.text = resources.getString(R.string.add_address)
    ll_btn_back.setOnClickListener { finish() }
    // Only afterTextChanged does any work here. The other two callbacks are required by
    // TextWatcher and left empty, and the same holds for the two watchers below.
    cet_contact.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 验证地址信息
            checkAddressInfo()

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


    })
    cet_contact_tel.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 验证地址信息
            checkAddressInfo()

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


    })
    cet_floors.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 验证地址信息
            checkAddressInfo()

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


    })
    // The chosen place comes back through the activity's onActivityResult under request code 1003.
    rl_choose_note.setOnClickListener {
        // 选择派送地点

        startActivityForResult(Intent(this, MapActivity::class.java), 1003)

    }
}

@Suppress("Function: check address info")
internal fun AddNewAddressActivity.checkAddressInfo() {
    val contact = cet_contact.text.toString().trim()
    if (contact.isEmpty()) {
        btn_commit.isClickable = false
        btn_commit.setBackgroundResource(R.drawable.button_bg_gray)
        return
    }
    val tel = cet_contact_tel.text.toString().trim()
    // The phone number is trimmed first. For example, " 1234567 " trims to 7 characters and fails
    // here, while 8 or more characters go on to isPhoneValid.
    if (tel.isEmpty() || tel.length < 8) {
        btn_commit.isClickable = false
        btn_commit.setBackgroundResource(R.drawable.button_bg_gray)
        return
    }
    if (!isPhoneValid()) {
        btn_commit.isClickable = false
        btn_commit.setBackgroundResource(R.drawable.button_bg_gray)
        return
    }
    val floors = cet_floors.text.toString().trim()
    if (floors.isEmpty()) {
        btn_commit.isClickable = false
        btn_commit.setBackgroundResource(R.drawable.button_bg_gray)
        return
    }
    btn_commit.isClickable = true
    btn_commit.setBackgroundResource(R.drawable.button_bg_green)
}

@Suppress("Function: display note")
internal fun AddNewAddressActivity.updateSelectNote(note: String?) {
    // A null or empty note leaves tv_note's current text and colour unchanged. A non-empty note
    // replaces the text and switches it to black.
    if (note != null && !note.isEmpty()) {
        tv_note.text = note
        tv_note.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
    }
}
