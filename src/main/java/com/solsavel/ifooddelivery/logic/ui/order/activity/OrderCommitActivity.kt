/*
 * The screen's choices are kept in fields: delivery way, address, pickup phone, red packet, booked
 * slot, remark and payment id. params() turns them into the request map, and confirm() sends that
 * map with the cart to the presenter. Each reply lands in confirmOrderSuccess. It stores the reply
 * in order, corrects any choice the reply no longer allows and redraws every row. The address,
 * time and red packet pickers take their options from that stored reply. commit() checks the
 * address or the pickup phone against the stored reply before it sends the same map plus phone,
 * time, remark and payment. The screen is registered with EventBus from initViews to onDestroy so
 * that it hears the red packet picker.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.application.core.constant.RequestCodeConst
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.order.presenter.OrderCommitPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.RedPacketEvent
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitAddress
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.data.order.extentions.toMutableListFood
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity
import com.solsavel.ifooddelivery.logic.ui.location.activity.AddNewAddressActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity.CommitRedPacketActivity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OrderDetailDiscountRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OrderDetailRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderCommitContract
import com.solsavel.ifooddelivery.logic.ui.order.view.OrderSettlementRecyclerViewItem
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.StringKeyUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_order_commit.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认订单: started by the merchant's checkout with merchantsIdKey and foodsKey (the cart lines; the
 * packaging line "-1" is left out, the server prices packaging itself). Every change of address,
 * delivery way or red packet prices the cart again; commit then opens the new order's detail, which
 * opens the cashier for online payment.
 */
class OrderCommitActivity : MyMVPBaseActivity<OrderCommitContract.View, OrderCommitContract.Presenter>(), OrderCommitContract.View {

    /**
     * A missing extra gives an empty id. The value is first read when initData prices the cart.
     */
    private val merchantId by lazy { intent.getStringExtra(StringKeys.merchantsIdKey) ?: "" }
    /**
     * The as? cast yields null for a missing or differently typed extra, and that null becomes an
     * empty cart. The element type cannot be checked at runtime, which is why the unchecked
     * warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    private val foods by lazy {
        (intent.getSerializableExtra(StringKeys.foodsKey) as? List<MerchantEntity.Category.Food> ?: listOf())
                .filter { it.food_id != "-1" }.toMutableListFood()
    }
    /**
     * The last priced reply. It stays null until the first confirmOrderSuccess, so before then the
     * red packet tap does nothing and the time picker offers only "as soon as possible".
     */
    private var order: OrderCommitEntity? = null
    private var selfPickup = false
    /**
     * Starts from the address saved in preferences. confirmOrderSuccess replaces it when the
     * merchant does not deliver there.
     */
    private var addressId: String? = null
    /**
     * Starts as the account phone. A self-pickup order needs at least 8 characters here before
     * commit sends it.
     */
    private var pickupTel = ""
    private var redPacket: RedPacketItemEntity? = null
    /**
     * The index of the chosen packet, passed back to CommitRedPacketActivity. The value -1 means
     * no packet is chosen.
     */
    private var redPacketPosition = -1
    /**
     * Null means as soon as possible. Otherwise the value is one of order.booking_times.
     */
    private var bookedTime: String? = null
    private var remark = ""
    /**
     * The chosen payment way id. The id "3" picks the cash icon and opens the order detail outside
     * paying mode.
     */
    private var payment: String? = null

    override fun createPresenter(): OrderCommitContract.Presenter = OrderCommitPresenter(this)

    override fun initLayoutId(): Int = R.layout.activity_order_commit

    override fun initViews() {
        tv_title_back.text = ""
        tv_title.setText(R.string.order_commit_title)
        rv_foods.layoutManager = LinearLayoutManager(this)
        rv_foods.adapter = OrderDetailRecyclerViewAdapter(this)
        rv_foods.isNestedScrollingEnabled = false
        rv_offers.layoutManager = LinearLayoutManager(this)
        rv_offers.adapter = OrderDetailDiscountRecyclerViewAdapter(this)
        rv_offers.isNestedScrollingEnabled = false
        // Read from the orderAddressKey preferences file. It is null when nothing was saved.
        addressId = getSharedPreferences(StringKeys.orderAddressKey, Context.MODE_PRIVATE).getString(StringKeys.addressIdAltKey, null)
        pickupTel = UserSession.Language2.getUserAccount()
        // EventBus throws if the same subscriber registers twice, and the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        rg_delivery_type.setOnCheckedChangeListener { _, checkedId ->
            selfPickup = checkedId == R.id.rb_self_pickup
            // Switching the delivery way reprices at once. confirmOrderSuccess can switch back to
            // delivery when the merchant offers no pickup.
            confirm()
        }
        ll_address.setOnClickListener { chooseAddress() }
        ll_self_take_tel.setOnClickListener {
            startActivityForResult(Intent(this, OrderSelfTakeTelActivity::class.java)
                    .putExtra(IntentConst.ORDER_SELF_TAKE_TEL, pickupTel), RequestCodeConst.ORDER_SELF_TAKE_TEL)
        }
        ll_booking_time.setOnClickListener { chooseTime() }
        ll_red_packet.setOnClickListener {
            // The tap does nothing until a reply with a packet list arrives. The picker's choice
            // comes back as a RedPacketEvent, not as an activity result.
            val list = order?.red_envelopes ?: return@setOnClickListener
            startActivity(Intent(this, CommitRedPacketActivity::class.java)
                    .putExtra(StringKeys.commitRedPacketKey, ArrayList(list))
                    .putExtra(StringKeys.redPacketPositionKey, redPacketPosition))
        }
        ll_remark.setOnClickListener {
            startActivityForResult(Intent(this, OrderRemarkActivity::class.java)
                    .putExtra(IntentConst.ORDER_REMARK, remark), RequestCodeConst.ORDER_REMARK)
        }
        btn_commit.setOnClickListener { commit() }
    }

    override fun initData() {
        confirm()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        LoadingDialogUtils.dismiss()
        super.onDestroy()
    }

    /**
     * Shared by pricing and commit. Latitude and longitude go as empty strings when
     * LocationManager has none. The address id is sent only for delivery, and the packet id only
     * when a packet is chosen. For example, pickup with packet "R1" sends the merchant,
     * self-pickup "1", lat, lng and "R1", but no address.
     */
    private fun params(): MutableMap<String, String> = mutableMapOf(
            StringKeyUtil.MERCHANT_ID to merchantId,
            StringKeyUtil.SELF_PICKUP to if (selfPickup) "1" else "0",
            StringKeyUtil.LAT to (LocationManager.latitude ?: ""),
            StringKeyUtil.LNG to (LocationManager.longitude ?: "")).apply {
        if (!selfPickup) addressId?.let { put(StringKeyUtil.ADDRESS_ID, it) }
        redPacket?.red_envelope_id?.let { put(StringKeyUtil.RED_ENVELOPE_ID, it) }
    }

    /**
     * Every pricing request goes through here, with the current params and the filtered cart.
     */
    private fun confirm() = presenter?.confirmOrder(params(), foods)

    private fun commit() {
        when {
            // The checks run in order. During delivery, an address the merchant does not deliver
            // to, or no address, opens the address choice instead of committing. A pickup phone
            // under 8 characters, such as a 7-digit number, shows a toast. Only after both checks
            // pass is the order sent.
            !selfPickup && deliverable().none { it.address_id == addressId } -> chooseAddress()
            selfPickup && pickupTel.length < 8 -> CustomToast.showCenter(this, R.string.self_take_tel_title, R.drawable.ic_fork)
            else -> presenter?.commitOrder(params().apply {
                if (selfPickup) put(StringKeyUtil.TEL, pickupTel)
                // A booked slot is sent with day offset "0", so every slot counts as today's. With
                // no slot chosen, neither key is sent.
                bookedTime?.let {
                    put(StringKeyUtil.BOOKED_TIME, it)
                    put(StringKeyUtil.DAY_OFFSET, "0")
                }
                put(StringKeyUtil.REMARK, remark)
                // An empty payment is sent when the reply offered no payment ways.
                put(StringKeyUtil.PAYMENT, payment ?: "")
            }, foods)
        }
    }

    /**
     * Only addresses flagged delivery "1" count. Before the first reply the list is empty.
     */
    private fun deliverable(): List<OrderCommitAddress> = order?.address?.filter { it.delivery == "1" } ?: listOf()

    /** With no address the merchant delivers to, asks for one and opens the new-address screen. */
    private fun chooseAddress() {
        val list = deliverable()
        if (list.isEmpty()) {
            CustomToast.showCenter(this, R.string.order_commit_no_address, R.drawable.ic_fork)
            // The method returns here. RESULT_OK from the new-address screen reprices under
            // ORDER_COMMIT_ADD, and confirmOrderSuccess then falls back to the first deliverable
            // address if the current one is not deliverable.
            return startActivityForResult(Intent(this, AddNewAddressActivity::class.java), RequestCodeConst.ORDER_COMMIT_ADD)
        }
        AlertDialog.Builder(this)
                .setTitle(R.string.order_delivery_address)
                .setItems(list.map { "${it.building} ${it.floors}\n${it.contact} ${it.tel}" }.toTypedArray()) { _, which ->
                    addressId = list[which].address_id
                    confirm()
                }
                .show()
    }

    /** "As soon as possible" or one of today's slots. */
    private fun chooseTime() {
        val slots = order?.booking_times ?: listOf()
        AlertDialog.Builder(this)
                .setItems((listOf(getString(R.string.order_time_asap)) + slots).toTypedArray()) { _, which ->
                    bookedTime = if (which == 0) null else slots[which - 1]
                    tv_booking_time.text = bookedTime ?: getString(R.string.order_time_asap)
                }
                .show()
    }

    override fun confirmOrderSuccess(entity: OrderCommitEntity?) {
        // A null reply leaves the previous order and the screen as they were.
        order = entity ?: return
        val canPickup = entity.can_self_pickup == "1"
        rb_self_pickup.visibility = if (canPickup) View.VISIBLE else View.GONE
        // When pickup is no longer offered, checking the delivery button fires the group listener,
        // which clears selfPickup and reprices. This pass stops here, and the next reply draws the
        // screen.
        if (!canPickup && selfPickup) return rb_delivery.setChecked(true)
        // A stale or missing address id falls back to the first deliverable address, or to null
        // when the merchant delivers to none.
        if (!selfPickup && deliverable().none { it.address_id == addressId }) addressId = deliverable().firstOrNull()?.address_id
        // During delivery, after the fallback above, this is either a deliverable address or null.
        val address = entity.address?.firstOrNull { it.address_id == addressId }
        tv_address_title.text = when {
            selfPickup -> entity.merchant_address
            address == null -> getString(R.string.order_commit_no_address)
            else -> "${address.building} ${address.floors}"
        }
        tv_address_contact.text = if (selfPickup) entity.merchant_tel else address?.let { "${it.contact} ${it.tel}" }
        ll_self_take_tel.visibility = if (selfPickup) View.VISIBLE else View.GONE
        tv_self_take_tel.text = pickupTel
        tv_booking_time.text = bookedTime ?: getString(R.string.order_time_asap)
        tv_merchant_name.text = entity.merchant_name
        (rv_foods.adapter as OrderDetailRecyclerViewAdapter).apply {
            // A null food list clears the rows instead of keeping the previous lines.
            mList = entity.foods ?: ArrayList()
            notifyDataSetChanged()
        }
        (rv_offers.adapter as OrderDetailDiscountRecyclerViewAdapter).apply {
            offersList = entity.offers
            notifyDataSetChanged()
        }
        tv_packag.text = money(entity.packag)
        tv_delivery_fee.text = money(entity.delivery_fee)
        // With a packet chosen, the reply's red_envelope_fee is shown with a minus sign in front.
        // Otherwise the row tells whether any packets can be chosen.
        tv_red_packet.text = when {
            redPacket != null -> "-" + money(entity.red_envelope_fee)
            entity.red_envelopes.isNullOrEmpty() -> getString(R.string.order_commit_no_red_packet)
            else -> getString(R.string.order_commit_choose_red_packet)
        }
        tv_remark.text = remark
        tv_total.text = money(entity.total)
        showPayments(entity)
    }

    /**
     * A null amount is formatted as "0" through SubZeroAndDot.subZeroAndDot and the
     * order_detail_total format.
     */
    private fun money(value: String?) = String.format(getString(R.string.order_detail_total), SubZeroAndDot.subZeroAndDot(value ?: "0"))

    /** One row per way offered; the first is chosen unless the chosen one is still offered. */
    private fun showPayments(entity: OrderCommitEntity) {
        val ways = entity.payments ?: listOf()
        // The chosen way is kept while it is still offered. Otherwise the first way is chosen, or
        // null when no way is offered.
        if (ways.none { it.id == payment }) payment = ways.firstOrNull()?.id
        // The rows are rebuilt from scratch on every call, so a tap only stores the id and calls
        // this method again.
        ll_payments.removeAllViews()
        ways.forEach { way ->
            ll_payments.addView(OrderSettlementRecyclerViewItem(this).apply {
                // Way id "3" gets the cash icon, and every other id gets the online icon.
                imageView.setImageResource(if (way.id == "3") R.drawable.ic_order_pay_cash else R.drawable.ic_order_pay_online)
                textView.text = way.name
                detailTextView.text = way.description
                // INVISIBLE keeps the check mark's space, so rows do not change size when the
                // choice moves.
                acceasoryImageView.visibility = if (way.id == payment) View.VISIBLE else View.INVISIBLE
                setOnClickListener {
                    payment = way.id
                    showPayments(entity)
                }
            })
        }
    }

    /** Merchant, order and cart screens close on OrderCommitEvent; the new order's detail opens. */
    override fun onOrderCommitSuccess(entity: OrderInfoEntity?) {
        EventBus.getDefault().post(OrderCommitEvent())
        startActivity(Intent(this, OrderDetailActivity::class.java)
                .putExtra(StringKeys.orderIdKey, entity?.order_id)
                .putExtra(StringKeys.isPayingKey, payment != "3"))
        finish()
    }

    override fun finishActivity() = finish()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRedPacket(event: RedPacketEvent) {
        // Type 1 carries the chosen packet, and any other type clears the choice.
        redPacket = if (event.type == 1) event.redPacket else null
        // Clearing the packet also resets the position, so the picker opens with nothing selected.
        redPacketPosition = if (redPacket == null) -1 else event.position
        confirm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result changes nothing, so the remark and the phone keep their values.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RequestCodeConst.ORDER_COMMIT_ADD -> confirm()
            RequestCodeConst.ORDER_REMARK -> {
                // The remark is only redrawn here. It is sent at commit and does not trigger
                // repricing.
                remark = data?.getStringExtra(IntentConst.ORDER_REMARK) ?: ""
                tv_remark.text = remark
            }
            RequestCodeConst.ORDER_SELF_TAKE_TEL -> {
                // The phone is not checked here, because commit enforces the 8-character minimum.
                // Changing it does not reprice either.
                pickupTel = data?.getStringExtra(IntentConst.ORDER_SELF_TAKE_TEL) ?: ""
                tv_self_take_tel.text = pickupTel
            }
        }
    }
}
