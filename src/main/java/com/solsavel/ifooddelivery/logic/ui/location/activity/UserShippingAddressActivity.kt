/*
 * Offers address choices in two lists. recycler_address holds the current location, nearby places
 * and, when signed in, saved addresses; recycler_search holds place-search results for the typed
 * keyword. A pick from either list goes through choose, which posts it on EventBus and finishes.
 * The finish override posts the cancellation when no pick was made. A location observer, added in
 * onCreate and removed in onDestroy, fills the location rows when a fix comes after opening.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.location.address.adapter.AddressAdapter
import com.solsavel.ifooddelivery.location.address.adapter.SearchAddressRecyclerViewAdapter
import com.solsavel.ifooddelivery.location.address.clickinterface.ItemClickInterface
import com.solsavel.ifooddelivery.location.address.contract.AddressContract
import com.solsavel.ifooddelivery.logic.biz.address.presenter.AddressListPresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.location.addObserver
import com.solsavel.ifooddelivery.logic.biz.location.poiSearch
import com.solsavel.ifooddelivery.logic.biz.location.removeObserver
import com.solsavel.ifooddelivery.logic.data.base.eventbus.AddressEvent
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.snpublic.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_user_shipping_address.*
import kotlinx.android.synthetic.main.address_title_bar.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择收货地址 (from home, and from a merchant with extra isMerchant): current location, saved
 * addresses (signed in), nearby places, or a keyword search in Macau. The pick is posted as an
 * AddressEvent; leaving a merchant's request without one posts AddressEvent.CANCELLED.
 */
class UserShippingAddressActivity : BaseMvpActivity<AddressContract.AddressListView, AddressListPresenter>(), AddressContract.AddressListView {
    /**
     * Set by choose before it calls finish, so finish can tell a pick from leaving without one.
     */
    private var chosen = false
    /**
     * Created on first access, when onCreate assigns it to recycler_search. A tap on one of its
     * rows goes to choose, like the saved list.
     */
    private val searchAdapter by lazy {
        SearchAddressRecyclerViewAdapter(this, object : ItemClickInterface {
            override fun itemClick(view: View, position: Int, address: AddressItemEntity) = choose(address)
        })
    }

    /** The first fix after opening fills the current-location row and the nearby places. */
    private val onLocation: (AMapLocation?) -> Unit = {
        if ((recycler_address.adapter as AddressAdapter).list.none { row -> row.group_id == -1 && row.lat != null }
                && LocationManager.lastLocation != null) {
            // Runs only while the adapter has no row with group_id -1 and a lat and
            // LocationManager.lastLocation is set. Once such a row exists, later fixes do nothing.
            addCurrentAddress()
            getNearAddress()
        }
    }

    override fun createPresenter() = AddressListPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_shipping_address)
        tv_title.setText(R.string.address_choose_title)
        ll_btn_back.setOnClickListener { finish() }
        recycler_address.layoutManager = LinearLayoutManager(this)
        // Must be set before addObserver, because onLocation casts this adapter to AddressAdapter
        // and the cast throws on a null adapter.
        recycler_address.adapter = AddressAdapter { choose(it) }
        recycler_search.layoutManager = LinearLayoutManager(this)
        recycler_search.adapter = searchAdapter
        et_search_address.addTextChangedListener(object : TextWatcher {
            // Runs on every edit, so each keystroke starts a new place search.
            override fun afterTextChanged(s: Editable?) = search(s.toString().trim())

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        addCurrentAddress()
        getNearAddress()
        LocationManager.addObserver(onLocation)
        // Guests get no saved-address request, only the location rows. The signed-in request asks
        // for page 1 with PAGE_SIZE entries.
        if (UserSession.isLogin()) {
            val params = CommonParamsUtils.getCommonParams()
            params["page"] = "1"
            params["page_size"] = CommonParamsUtils.PAGE_SIZE.toString()
            presenter?.addressList(params)
        }
    }

    private fun search(keyword: String) {
        // Clearing the field hides the results and sends no search; the old results stay in
        // searchAdapter until the next reply replaces them.
        recycler_search.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        if (keyword.isEmpty()) return
        LocationManager.poiSearch(this, keyword, null, object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // A reply to an older keyword is dropped.
                if (rCode != 1000 || result == null || et_search_address.text.toString().trim() != keyword) return
                // Each reply replaces the whole list. Every result becomes an entry with its title
                // as building, its snippet as note, the point's coordinates and group_id 1.
                searchAdapter.mAddressList = result.pois.map { poi ->
                    AddressItemEntity().apply {
                        building = poi.title
                        note = poi.snippet
                        lat = poi.latLonPoint.latitude
                        lng = poi.latLonPoint.longitude
                        group_id = 1
                    }
                }.toMutableList()
                searchAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun choose(address: AddressItemEntity) {
        chosen = true
        EventBus.getDefault().post(AddressEvent(AddressEvent.CHOSEN, address))
        finish()
    }

    override fun finish() {
        // Posts only when the screen was opened from a merchant (extra isMerchant true) and
        // nothing was picked. Example: the title-bar back button finishes without a pick and posts
        // CANCELLED; choose leaves only CHOSEN.
        if (!chosen && intent.getBooleanExtra("isMerchant", false)) {
            EventBus.getDefault().post(AddressEvent(AddressEvent.CANCELLED, null))
        }
        super.finish()
    }

    /**
     * A response without data or without a list is passed on as an empty list.
     */
    override fun onAddressListSuccess(entity: BaseEntity<AddressEntity>) {
        (recycler_address.adapter as AddressAdapter).setSaved(entity.data?.list ?: mutableListOf())
        recycler_address.adapter?.notifyDataSetChanged()
    }

    /**
     * No progress indicator is shown for the saved-address request.
     */
    override fun showLoadingProgress() {}

    override fun dismissLoadingProgress() {}

    override fun onError(errMsgResId: Int?) = ToastUtil.showToastResId(this, errMsgResId)

    override fun onDestroy() {
        // Pairs with addObserver in onCreate, so onLocation gets no more fixes after the screen is
        // gone.
        LocationManager.removeObserver(onLocation)
        super.onDestroy()
    }
}
