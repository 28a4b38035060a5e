/*
 * Builds a centered dialog showing an optional title, a short list of addresses and one button.
 * The constructor inflates the layout and sizes the window. The nested Builder creates the dialog,
 * fits its recycler with a linear layout manager and a private adapter, and each setter writes
 * straight into the inflated views. Taps on an address row go through the adapter's callback to
 * the caller. build() returns that same instance.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.app.Dialog
import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

class CustomAddressSettingDialog constructor(context: Context) : Dialog(context, R.style.BottomDialogStyle) {

    init {
        val rootView = View.inflate(context, R.layout.layout_address_setting_dialog, null)
        setContentView(rootView)
        window.setGravity(Gravity.CENTER)
        // Integer math multiplies before dividing, so a 1080-pixel-wide display gives 1080 * 4 / 5
        // = 864 pixels.
        window.attributes.width = window.windowManager.defaultDisplay.width * 4 / 5
    }

    private class AddressRecyclerViewAdapter : RecyclerView.Adapter<AddressRecyclerViewAdapter.ViewHolder>() {

        private val addressList = mutableListOf<AddressItemEntity>()

        var onAddressSelected: ((position: Int, address: AddressItemEntity) -> Unit)? = null

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvAddress = view.findViewById<TextView>(R.id.tv_address)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = LayoutInflater.from(parent.context).inflate(R.layout.item_address_setting_dialog, parent, false)
            return ViewHolder(binding)
        }

        // Shows at most six addresses
        override fun getItemCount(): Int {
            // Entries past the sixth stay in addressList but are never bound.
            return if (addressList.size <= 6) addressList.size else 6
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val address = addressList[position]
            holder?.tvAddress?.text = address.building
            // The position and entry are captured when the row is bound, and a new listener
            // replaces the old one each time the row is rebound.
            holder?.tvAddress?.setOnClickListener { onAddressSelected?.invoke(position, address) }
        }

        fun addAll(list: List<AddressItemEntity>) {
            // Clearing first makes repeated calls replace the list instead of appending to it.
            addressList.clear()
            addressList.addAll(list)
            notifyDataSetChanged()
        }
    }

    class Builder(val context: Context) {

        private val dialog = CustomAddressSettingDialog(context)

        fun title(@StringRes titleResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_title).text = context.getString(titleResId)
            // The title is made visible only here, so without a title call it keeps the visibility
            // set in the layout.
            dialog.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            return this
        }

        fun title(title: String): Builder {
            dialog.findViewById<TextView>(R.id.tv_title).text = title
            dialog.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            return this
        }

        fun addresses(addresses: List<AddressItemEntity>,
                      onAddressSelected: ((position: Int, address: AddressItemEntity) -> Unit)?): Builder {
            // This cast works only because Builder's init has already put an
            // AddressRecyclerViewAdapter on this recycler.
            val adapter = dialog.findViewById<RecyclerView>(R.id.recycler_address).adapter as AddressRecyclerViewAdapter
            adapter.addAll(addresses)
            adapter.onAddressSelected = onAddressSelected
            return this
        }

        fun button(@StringRes stringResId: Int): Builder {
            dialog.findViewById<TextView>(R.id.tv_button).text = context.getString(stringResId)
            return this
        }

        fun button(string: String): Builder {
            dialog.findViewById<TextView>(R.id.tv_button).text = string
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            // The same flag governs both a touch outside the dialog and the back key.
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.setCancelable(cancelable)
            return this
        }

        fun onButtonClick(onButtonClick: (dialog: CustomAddressSettingDialog) -> Unit): Builder {
            // The listener only calls the callback and passes it the dialog, so the callback must
            // dismiss the dialog itself if it should close.
            dialog.findViewById<TextView>(R.id.tv_button).setOnClickListener { onButtonClick(dialog) }
            return this
        }

        fun build(): CustomAddressSettingDialog = dialog

        /**
         * Kotlin runs this after the dialog property is set and before any Builder method can run.
         */
        init {
            dialog.findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(context)
            dialog.findViewById<RecyclerView>(R.id.recycler_address).adapter = AddressRecyclerViewAdapter()
        }

    }
}
