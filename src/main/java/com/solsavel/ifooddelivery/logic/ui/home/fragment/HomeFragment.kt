/*
 * Shows the home screen: it settles on a delivery location, loads the first page of home data
 * through HomePresenter.site, and appends further merchant pages through merchants as the user
 * scrolls. Location state lives in LocationManager's shared latitude, longitude and selectAddress
 * fields, which other screens read too. Resolution starts when the sticky
 * StartingAdvertFinishEvent arrives. checkLoginState reuses a chosen address, or locateUser falls
 * back to the last fix, to the saved address list, or to waiting up to five seconds for a location
 * callback. The page counter is shared: refreshes reset it to 1, success callbacks advance it, and
 * requestMerchants sends it.
 */
package com.solsavel.ifooddelivery.logic.ui.home.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.application.ui.view.CustomPopupWindow
import com.solsavel.ifooddelivery.application.ui.view.sortInterface
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.presenter.AddressPresenter
import com.solsavel.ifooddelivery.logic.biz.presenter.HomePresenter
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.location.addObserver
import com.solsavel.ifooddelivery.logic.biz.location.removeObserver
import com.solsavel.ifooddelivery.logic.data.base.eventbus.AddressEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.NetworkConnectEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.StartingAdvertFinishEvent
import com.solsavel.ifooddelivery.logic.data.base.location.LocationCoordinate
import com.solsavel.ifooddelivery.logic.data.home.HomeEntity
import com.solsavel.ifooddelivery.logic.data.home.MerchantListEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.HomeRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.adapter.OnHomeClickListener
import com.solsavel.ifooddelivery.logic.ui.home.contract.HomeContract
import com.solsavel.ifooddelivery.logic.ui.home.view.CustomAddressSettingDialog
import com.solsavel.ifooddelivery.logic.ui.location.activity.UserShippingAddressActivity
import com.solsavel.ifooddelivery.logic.ui.location.`typealias`.OnLocationChanged
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.DensityUtils
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.snpublic.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for both HomePresenter and AddressPresenter. It also receives location fixes
 * through invoke, from OnLocationChanged.
 */
class HomeFragment : BaseMvpFragment<HomeContract.View, HomePresenter>(), HomeContract.View, OnLoadMoreListener,
        OnRefreshListener, OnLocationChanged, HomeContract.AddressView {

    /**
     * Assigned only inside createPresenter and detached in onDestroy; reading it before
     * createPresenter runs throws, since it is lateinit.
     */
    private lateinit var addressPresenter: AddressPresenter

    /**
     * Looked up in initView only when the view is non-null, and updated by SortItem next to the
     * synthetic views with the same ids.
     */
    private lateinit var imvIntelligentRanking:ImageView
    private lateinit var tvIntelligentRanking:TextView

    /**
     * The home presenter is handed to the base class, which exposes it as presenter; the address
     * presenter is kept by this fragment alone.
     */
    override fun createPresenter(): HomePresenter {
        addressPresenter = AddressPresenter(this)
        return HomePresenter(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Registered early, but invoke only acts while locateDialogShowing is set; any callback
        // that arrives sooner just unregisters the fragment.
        LocationManager.addObserver(this)

        val sortItem = SortItem()
        // The SortItem passed here is how a popup choice reaches refreshSortData.
        popupWindow = CustomPopupWindow(activity,sortItem,0)
        if (view != null) {
            tvIntelligentRanking = view.findViewById<TextView>(R.id.tv_home_choose_bar_intelligent_ranking)
            imvIntelligentRanking = view.findViewById<ImageView>(R.id.iv_home_choose_bar_intelligent_ranking)
        }

        setupRecyclerView()
        this.swipeToLoadLayout.setOnRefreshListener(this)
        this.swipeToLoadLayout.setOnLoadMoreListener(this)

        // Non-cancelable dialog whose only button opens the shipping address screen; it is shown
        // whenever no location or saved address can be used.
        noAddressDialog = CustomAddressSettingDialog.Builder(context)
                .title(R.string.setting_shipping_address)
                .cancelable(false)
                .button(R.string.setting_at_once)
                .onButtonClick {
                    //监听器的参数为Dialog对象
                    context.startActivity(Intent(context,UserShippingAddressActivity::class.java))
                }.build()

        ll_location.setOnClickListener {
            context.startActivity(Intent(context,UserShippingAddressActivity::class.java))
        }

        // Registered last because the sticky StartingAdvertFinishEvent can be delivered during
        // registration, and checkLoginState then needs the dialog, the views and the adapter set
        // up above.
        EventBus.getDefault().register(this)
    }

    override fun showLoadingProgress() =
            LoadingDialogUtils.showLoading(context)

    override fun dismissLoadingProgress() {

        LoadingDialogUtils.dismiss()
        if (swipeToLoadLayout!=null) {//防止因移除fragment造成空引用
            swipeToLoadLayout.isRefreshing = false
        }
    }

    override fun onError(errMsgResId: Int?) {
        // A failed page can be asked again: page only advances on success.
        swipeToLoadLayout?.isLoadingMore = false
        errMsgResId?.let {
            ToastUtil.showToastResId(context, errMsgResId)
        }
    }



    /**
     * Requests page 1 of the user's saved addresses; the reply arrives in onAddressListSuccess.
     * The flag stops checkOutOfMacau from requesting the list a second time.
     */
    private fun getDeliveryAddress() {
        val commonParam = CommonParamsUtils.getCommonParams()
        commonParam["page_size"] = CommonParamsUtils.PAGE_SIZE.toString()
        commonParam["page"] = "1"
        addressPresenter.addressList(commonParam)
        addressLoadFlag = true
    }

    private var addressLoadFlag = false

    /**
     * Set when a dialog was wanted before the address list arrived, so onAddressListSuccess shows
     * it on arrival instead of only building it.
     */
    private var showAddressDialog = false
    private var addressSettingDialog: CustomAddressSettingDialog? = null
    /**
     * A null entity, a null list or an empty list all count as no addresses, and noAddressDialog
     * appears only if one was requested. Otherwise a picker dialog is built from the list. With
     * three addresses and showAddressDialog false, it is only stored, for locateUser or
     * checkOutOfMacau to show later.
     */
    override fun onAddressListSuccess(entity: BaseEntity<AddressEntity>?) {
        if ((entity?.data?.list?.size ?: 0) <= 0) {
            if (showAddressDialog) {
                noAddressDialog.show()
            }
        } else {
            addressLoadFlag = true
            addressSettingDialog = CustomAddressSettingDialog.Builder(context)
                    .title(R.string.setting_shipping_address)
                    .cancelable(false)
                    .button(R.string.other_shipping_address)
                    .addresses(entity!!.data?.list!!) { _, result ->
                        tv_location_address.text = result.building

                        // The user's choice replaces automatic location, so no further location
                        // callbacks are wanted.
                        LocationManager.removeObserver(this)

                        // A null lat or lng becomes a null string here, and refreshData then omits
                        // that parameter.
                        LocationManager.latitude = result.lat?.toString()
                        LocationManager.longitude = result.lng?.toString()
                        LocationManager.selectAddress = result.building

                        //刷新列表数据
                        refreshData(LocationManager.latitude, LocationManager.longitude)

                        addressSettingDialog?.dismiss()

                        // Stores the chosen address id and coordinates under the order address
                        // preferences, so other screens can read the current delivery address.
                        val sharedPref = context.getSharedPreferences(StringKeys.orderAddressKey, Context.MODE_PRIVATE)
                        with(sharedPref.edit()) {
                            putString(StringKeys.addressIdAltKey, result.address_id)
                            putString(StringKeys.lngAltKey, result.lng.toString())
                            putString(StringKeys.latAltKey, result.lat.toString())
                            apply()
                        }
                    }
                    .onButtonClick {
                        //监听器的参数为Dialog对象
                        context.startActivity(Intent(context,UserShippingAddressActivity::class.java))
                    }.build()
            if (showAddressDialog) {
                addressSettingDialog?.show()
            }
        }
    }

    /**
     * An earlier chosen address is reused only when selectAddress is set and neither coordinate is
     * the string "0". For example, selectAddress "A", lat "22.19" and lng "113.54" refresh at
     * once, while lat "0" goes to locateUser.
     */
    private fun checkLoginState() {
        if (LocationManager.selectAddress != null && LocationManager.latitude != "0" && LocationManager.longitude != "0") {
            LocationManager.removeObserver(this)
            tv_location_address.text = LocationManager.selectAddress
            refreshData(LocationManager.latitude, LocationManager.longitude)
        } else {
            locateUser()
        }
    }

    /**
     * Both branches first try LocationManager.lastLocation. A logged-in user without a fix gets
     * the saved addresses requested and the picker shown, now or when the list arrives. A guest
     * without a fix gets a loading dialog and waits for invoke, with a five-second timeout.
     */
    private fun locateUser() {
        if (UserSession.isLoggedIn()) {
            val coordinate = LocationManager.lastLocation
            if (coordinate != null) {
                LocationManager.latitude = coordinate.latitude.toString()
                LocationManager.longitude = coordinate.longitude.toString()

                //刷新列表数据
                refreshData(LocationManager.latitude, LocationManager.longitude)
                checkOutOfMacau(coordinate)
            } else {
                getDeliveryAddress()
                // A picker built by an earlier address request can be shown at once; otherwise the
                // flag makes onAddressListSuccess show it.
                if (addressSettingDialog != null) {
                    addressSettingDialog?.show()
                } else {
                    showAddressDialog = true
                }
            }
        } else {
            val coordinate = LocationManager.lastLocation
            if (coordinate != null) {
                LocationManager.latitude = coordinate.latitude.toString()
                LocationManager.longitude = coordinate.longitude.toString()

                //刷新列表数据
                refreshData(LocationManager.latitude, LocationManager.longitude)
                checkOutOfMacau(coordinate)
            } else {
                // Both invoke and locatedHandler check and clear this flag, so whichever of the
                // fix and the timeout comes first handles the wait, and the other does nothing.
                locateDialogShowing = true
                LocationManager.removeObserver(this)
                // Registers again because earlier steps may have removed the observer.
                LocationManager.addObserver(this)
                LoadingDialogUtils.showWithTitle(context, R.string.locating)
                // After 5000 ms, locatedHandler reports failure unless invoke has cleared the flag
                // first.
                locatedHandler.sendEmptyMessageDelayed(0, 5000)
            }
        }
    }

    private var locateDialogShowing = false

    /**
     * Handles the location timeout: it shows the failure label and noAddressDialog and stops
     * listening for fixes. onDestroy removes pending messages, so it cannot touch the views after
     * the fragment is gone.
     */
    private val locatedHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (locateDialogShowing) {
                LoadingDialogUtils.dismiss()
                locateDialogShowing = false
                noAddressDialog.show()
                tv_location_address.setText(R.string.locate_failed)
                LocationManager.removeObserver(this@HomeFragment)
            }
        }
    }

    /**
     * Both branches set the label to poiName, or to the failure text when poiName is null or
     * empty. Only when cityCode differs from "1853" is the user also asked for an address. Asking
     * uses the built picker if there is one; otherwise a logged-in user gets the list fetched
     * once, guarded by addressLoadFlag, and a guest gets noAddressDialog.
     */
    private fun checkOutOfMacau(coordinate: LocationCoordinate) {
        Logger.e("${coordinate.poiName}")
        if (coordinate.cityCode == "1853") {
            tv_location_address.text = if (coordinate.poiName.isNullOrEmpty()) getString(R.string.locate_failed) else coordinate.poiName
        } else {
            tv_location_address.text = if (coordinate.poiName.isNullOrEmpty()) getString(R.string.locate_failed) else coordinate.poiName

            if (addressSettingDialog != null) {
                addressSettingDialog?.show()
            } else {
                showAddressDialog = true
                if (UserSession.isLoggedIn()) {
                    if (!addressLoadFlag) {
                        getDeliveryAddress()
                    }
                } else {
                    noAddressDialog.show()
                }
            }
        }
    }

    /**
     * The next page to request. After a site success it becomes 2, onLoadMore then asks for page
     * 2, and a merchants success moves it to 3.
     */
    private var page = 1
    /**
     * The request is posted 200 ms later on the layout and is skipped when the layout is null, as
     * it is after the view is gone.
     */
    override fun onLoadMore() {
        swipeToLoadLayout?.let {
            it.postDelayed({
                requestMerchants()
            }, 200)
        }
    }

    /**
     * The sort key last chosen through refreshSortData. Refreshes and later pages reuse it so they
     * keep the same order; null sends no order parameter.
     */
    private var mCurrentOrder: String? = null

    /**
     * Load-more stays off until onSiteSuccess decides again from the merchant count of the fresh
     * first page.
     */
    override fun onRefresh() {
        page = 1
        swipeToLoadLayout?.let {
            it.setLoadMoreEnabled(false)
        }
        refreshData(LocationManager.latitude, LocationManager.longitude)
    }

    /**
     * Asks for the first page through site, with no page key. Null coordinates are left out
     * instead of being sent empty.
     */
    private fun refreshData(latitude: String?, longitude: String?) {
        page = 1
        val commonParam = CommonParamsUtils.getCommonParams()
        commonParam.put(StringKeys.langIdKey, UserSession.getLanguageId())
        commonParam.put(StringKeys.pageSizeKey, CommonParamsUtils.PAGE_SIZE.toString())
        latitude?.let {
            commonParam.put(StringKeys.latKey, it)
        }
        longitude?.let {
            commonParam.put(StringKeys.lngKey, it)
        }
        mCurrentOrder?.let {
            commonParam.put(StringKeys.orderKey, it)
        }

        presenter?.site(commonParam)
    }

    /**
     * Reads LocationManager's coordinates at call time, not when the first page was loaded.
     */
    private fun requestMerchants() {
        val commonParam = CommonParamsUtils.getCommonParams()
        commonParam.put(StringKeys.langIdKey, UserSession.getLanguageId())
        commonParam.put(StringKeys.pageSizeKey, CommonParamsUtils.PAGE_SIZE.toString())
        commonParam.put(StringKeys.pageKey, page.toString())
        LocationManager.latitude?.let {
            commonParam.put(StringKeys.latKey, it)
        }
        LocationManager.longitude?.let {
            commonParam.put(StringKeys.lngKey, it)
        }
        mCurrentOrder?.let {
            commonParam.put(StringKeys.orderKey, it)
        }
        presenter?.merchants(commonParam)
    }

    /**
     * Remembers the order before requesting, so later pages and pull-to-refresh keep it. A null
     * order clears sorting and omits the parameter.
     */
    private fun refreshSortData(order: String?) {
        page = 1
        mCurrentOrder = order
        val commonParam = CommonParamsUtils.getCommonParams()
        commonParam.put(StringKeys.langIdKey, UserSession.getLanguageId())
        commonParam.put(StringKeys.pageSizeKey, CommonParamsUtils.PAGE_SIZE.toString())
        order?.let {
            commonParam.put(StringKeys.orderKey, it)
        }
        LocationManager.latitude?.let {
            commonParam.put(StringKeys.latKey, it)
        }
        LocationManager.longitude?.let {
            commonParam.put(StringKeys.lngKey, it)
        }

        presenter?.site(commonParam)
    }

    private lateinit var popupWindow: CustomPopupWindow
    private fun setupRecyclerView() {
        swipe_target.layoutManager = LinearLayoutManager(context)
        swipe_target.setHasFixedSize(true)
        val adapter = HomeRecyclerViewAdapter(context,StoreItemClick())
        swipe_target.adapter = adapter
        swipe_target.adapter.notifyDataSetChanged()
        // ll_home_choose_bar is hidden while item 0 is first visible, and also when item 1 sits
        // exactly at the top. It shows once item 1 starts scrolling off, for example at top -20,
        // and for any later first item.
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //判断第二个tab不固定的时候，第一个条目和第二个条目可见
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItion = manager.findFirstVisibleItemPosition()
                val firstVisiblePositionChild: View = manager.findViewByPosition(firstVisibleItion)
                val top = firstVisiblePositionChild.top
                when (firstVisibleItion) {
                    0 -> {
                        ll_home_choose_bar.visibility = View.GONE
                    }
                    1 -> {
                        ll_home_choose_bar.visibility = if (Math.abs(top)<= 0){
                            View.GONE
                        }else{
                            View.VISIBLE
                        }
                    }
                    else -> {
                        if (firstVisibleItion > 1) {
                            if (ll_home_choose_bar.visibility == View.GONE) {
                                ll_home_choose_bar.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
        // Tapping the list's choose bar scrolls item 1 to the top when item 0 or item 1 is first
        // visible; otherwise nothing happens.
        adapter.onChooseBarClick = {
            val manager = swipe_target.layoutManager as LinearLayoutManager
            val firstVisibleItion = manager.findFirstVisibleItemPosition()
            when (firstVisibleItion) {
                0 -> {
                    manager.scrollToPositionWithOffset(1, 0)
                }

                1 -> {
                    manager.scrollToPositionWithOffset(1, 0)

                }

                else -> {

                }
            }
        }

        ll_home_choose_bar_intelligent_ranking.setOnClickListener {
            // 35 dp is converted to pixels for the screen density and passed as the offset against
            // ll_home_search_view.
            val offset = DensityUtils.dip2px(context, 35)
            popupWindow.showPopupWindow(ll_home_search_view,offset)
        }
        ll_home_choose_bar_distance.setOnClickListener {
            refreshSortData("distance")
        }

        tv_home_search_view.setOnClickListener {
            val intent = Intent(context,SearchFoodActivity::class.java)
            intent.putExtra(StringKeys.menuIdKey,"")
            intent.putExtra(StringKeys.searchFoodTypeKey,1)
            intent.putExtra(StringKeys.latKey,LocationManager.latitude)
            intent.putExtra(StringKeys.lngKey,LocationManager.longitude)

            startActivity(intent)
        }
    }

    /**
     * Unregisters from the bus and the location manager and drops any pending timeout message
     * before the base teardown; the address presenter is detached after it.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        LocationManager.removeObserver(this)
        locatedHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        addressPresenter.detachView()
    }

    /**
     * Events of type 5 are ignored. Any other event copies every address field into the order
     * address preferences, with a null group_id stored as 0. The address then becomes the current
     * location, the list reloads, and both address dialogs close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddress(event: AddressEvent) {
        if (event.type == 5)
            return

        val sharedPref = context.getSharedPreferences(StringKeys.orderAddressKey, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString(StringKeys.addressIdAltKey, event.address?.address_id)
            putString(StringKeys.contactKey, event.address?.contact)
            putString(StringKeys.noteKey, event.address?.note)
            putString(StringKeys.areaIdAltKey, event.address?.area_id)
            putString(StringKeys.lngAltKey, event.address?.lng.toString())
            putString(StringKeys.latAltKey, event.address?.lat.toString())
            putString(StringKeys.telUpperKey, event.address?.tel)
            putString(StringKeys.createTimeKey, event.address?.createtime)
            putString(StringKeys.defaultKey, event.address?.default)
            putString(StringKeys.custIdKey, event.address?.cust_id)
            putString(StringKeys.stateKey, event.address?.state)
            putString(StringKeys.buildingKey, event.address?.building)
            putString(StringKeys.floorsKey, event.address?.floors)
            putString(StringKeys.tidKey, event.address?.tid)
            putInt(StringKeys.groupIdKey, event.address?.group_id ?: 0)
            putString(StringKeys.poiIdKey, event.address?.poi_id)
            apply()
        }

        tv_location_address.text = event.address?.building
        LocationManager.removeObserver(this)
        LocationManager.latitude = event.address?.lat?.toString()
        LocationManager.longitude = event.address?.lng?.toString()
        LocationManager.selectAddress = event.address?.building
        refreshData(LocationManager.latitude, LocationManager.longitude)

        noAddressDialog.dismiss()
        addressSettingDialog?.dismiss()
    }

    /**
     * The callback may arrive off the main thread, so the work runs through the activity on the UI
     * thread; with no activity, nothing runs. The callback only acts while a locate wait is
     * pending, and a null location then falls back to noAddressDialog.
     */
    override fun invoke(location: AMapLocation?) {
        activity?.runOnUiThread {
            if (locateDialogShowing) {
                LoadingDialogUtils.dismiss()
                locateDialogShowing = false

                if (location != null) {
                    val coordinate = LocationCoordinate(
                            location.latitude,
                            location.longitude,
                            location.poiName,
                            location.cityCode,
                            location.address
                    )

                    LocationManager.latitude = coordinate.latitude.toString()
                    LocationManager.longitude = coordinate.longitude.toString()

                    //刷新列表数据
                    refreshData(LocationManager.latitude, LocationManager.longitude)
                    checkOutOfMacau(coordinate)
                } else {
                    noAddressDialog.show()
                }
            }

            // Unregisters after every callback, so each registration yields at most one handled
            // fix; locateUser registers again when needed.
            LocationManager.removeObserver(this)
        }
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered; it starts
     * location resolution.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAdvertFinished(event: StartingAdvertFinishEvent) {
        checkLoginState()
    }

    /**
     * A reconnect retries locateUser only when no usable chosen address exists, using the same
     * test as checkLoginState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChanged(event: NetworkConnectEvent) {
        if (LocationManager.selectAddress == null || LocationManager.latitude == "0" || LocationManager.longitude == "0") {
            locateUser()
        }
    }

    /**
     * Receives the list header's distance and sort taps, which do what the fragment's own choose
     * bar does, and opens a merchant with the current coordinates.
     */
    inner class StoreItemClick:OnHomeClickListener{
        override fun onDistanceClick(v: View) {
            refreshSortData("distance")
        }

        override fun onIntelligentSortingClick(v:View) {
            val offset = DensityUtils.dip2px(context, 35)
            popupWindow.showPopupWindow(ll_home_search_view,offset)
        }

        override fun onItemClick(v: View, position: Int, merchants_id: String?) {
            val intent = Intent(context,MerchantActivity::class.java)
            intent.putExtra(StringKeys.merchantsIdKey,merchants_id)
            intent.putExtra(StringKeys.latKey,LocationManager.latitude.toString())
            intent.putExtra(StringKeys.lngKey,LocationManager.longitude.toString())
            startActivity(intent)
        }
    }

    /**
     * Page moves from 1 to 2. Load-more is enabled only when the first page is full: if PAGE_SIZE
     * were 20, 12 merchants would turn it off and 20 would leave it on. Null merchants leave the
     * load-more state as it was, and the adapter's data is replaced whole.
     */
    override fun onSiteSuccess(entity: HomeEntity?) {
        if (swipeToLoadLayout!=null) {
            swipeToLoadLayout.isRefreshing = false
        }
        page += 1
        entity?.merchants?.let {
            val listEntity = it.size
            if (listEntity < CommonParamsUtils.PAGE_SIZE) {
                swipeToLoadLayout?.let {layout ->
                    layout.isLoadMoreEnabled = false
                }
            } else {
                swipeToLoadLayout?.let { layout ->
                    layout.isLoadMoreEnabled = true
                }
            }
        }

        val recyclerAdapter = swipe_target.adapter as HomeRecyclerViewAdapter
        recyclerAdapter.mHomeEntity = entity
        recyclerAdapter.setAdvertsAndMenuDataChanged(true)
        recyclerAdapter.notifyDataSetChanged()
    }

    /**
     * A null list leaves the page and load-more unchanged. Rows are appended to the current home
     * entity's merchants, so nothing is added when that entity or its merchants list is null.
     */
    override fun onMerchantsSuccess(entity: MerchantListEntity?) {
        if (swipeToLoadLayout!=null) {
            swipeToLoadLayout.isLoadingMore = false
        }

        entity?.list?.let {
            page += 1
            val listEntity = entity.list?.size ?: 0
            if (listEntity < CommonParamsUtils.PAGE_SIZE) {
                swipeToLoadLayout?.let {
                    it.isLoadMoreEnabled = false
                }
            } else {
                swipeToLoadLayout?.let {
                    it.isLoadMoreEnabled = true
                }
            }

            if(listEntity> 0) {
                val recyclerAdapter = swipe_target.adapter as HomeRecyclerViewAdapter
                recyclerAdapter.mHomeEntity?.let {
                    it.merchants?.addAll(entity.list!!)
                }
                recyclerAdapter.notifyDataSetChanged()
            }
        }
    }

    private lateinit var noAddressDialog: CustomAddressSettingDialog

    companion object Factory {
        fun create(): HomeFragment = HomeFragment()
    }

    /**
     * Maps the popup position to an order key: 0 gives none, 1 "min", 2 "star", 3 "sales", 4
     * "distance", and any other position also gives none. For example, position 3 calls
     * refreshSortData("sales").
     */
    inner class SortItem : sortInterface {
        override fun sortItemClick(string: String, position: Int) {
            tv_home_choose_bar_intelligent_ranking.text = string
            tvIntelligentRanking.text = string
            imvIntelligentRanking.setImageResource(R.mipmap.ic_down_gray)
            iv_home_choose_bar_intelligent_ranking.setImageResource(R.mipmap.ic_down_gray)
            imvIntelligentRanking.setImageResource(R.mipmap.ic_down_gray)
            var distinguish:String? = null
            when(position){
                0-> distinguish = null
                1->distinguish = "min"
                2->distinguish = "star"
                3->distinguish = "sales"
                4->distinguish = "distance"
            }
            refreshSortData(distinguish)
        }
    }
}
