package com.solsavel.ifooddelivery.logic.ui.order.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.StringRes
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.CustomDialog
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity
import com.solsavel.ifooddelivery.logic.data.store.CartDao
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * Actions shared by the order screens: asking before an action, dialling a number and ordering the
 * same foods again.
 */
object OrderActions {

    /** Asks question; sure closes the dialog and runs onYes, cancel only closes it. */
    fun ask(context: Context, @StringRes question: Int, onYes: () -> Unit) {
        CustomDialog.Builder(context)
                .setTitle(question)
                .setCancelText(R.string.cancel)
                .setCommitText(R.string.sure)
                .setOnCommitButtonClick {
                    it.dismiss()
                    onYes()
                }
                .build()
                .show()
    }

    /** Asks before opening the dialer on tel; nothing happens without a number. */
    fun callPhone(activity: Activity, title: String, tel: String?) {
        if (tel.isNullOrEmpty()) return
        CustomDialog.Builder(activity)
                .setTitle(title)
                .setContent(tel)
                .setCancelText(R.string.cancel)
                .setCommitText(R.string.order_call)
                .setOnCommitButtonClick {
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
                    it.dismiss()
                }
                .build()
                .show()
    }

    /**
     * Replaces the merchant's local cart with the order's foods (lines of the same food and models
     * are added up) and opens the merchant with isMoreOrder.
     */
    fun reorder(context: Context, merchantId: String?, foods: List<FoodsEntity>?) {
        val counts = LinkedHashMap<String, Int>()
        val lines = LinkedHashMap<String, FoodsEntity>()
        foods?.filter { it.food_id != null && it.food_id != "-1" }?.forEach {
            val key = it.food_id + ModelsUtil.getFoodNewId(it.whole_attrs)
            counts[key] = (counts[key] ?: 0) + (it.num?.toIntOrNull() ?: 0)
            lines[key] = it
        }
        val cart = CartDbManager(context)
        cart.open()
        cart.clearMerchantCart(merchantId)
        lines.forEach { (key, food) ->
            val count = counts[key] ?: 0
            cart.saveCartFood(CartDao().apply {
                cartMerchantID = merchantId
                cartFoodID = food.food_id
                cartFoodNewID = if (key == food.food_id) null else key
                cartFoodCount = count
                cartFoodPrice = food.price
                cartFoodMoney = ((food.price?.toDoubleOrNull() ?: 0.0) * count).toString()
            })
        }
        cart.close()
        context.startActivity(Intent(context, MerchantActivity::class.java)
                .putExtra(StringKeys.merchantsIdKey, merchantId)
                .putExtra(StringKeys.isMoreOrderKey, true))
    }
}
