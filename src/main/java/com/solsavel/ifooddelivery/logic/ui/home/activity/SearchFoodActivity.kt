/*
 * Runs the search screen. onCreate reads the menu id and coordinates, builds the result list and
 * three popups, then asks the presenter for filter, popular and history data: a logged-in user's
 * comes from the server, a guest's history from a local database. That data returns through
 * infoZipSuccess or infoZipFourSuccess, and both end in initFilters. The keyword, sort, offer
 * type, cuisine and area live in fields. search resets page to 1 and sends them through
 * searchParams; load-more sends the same fields through SearchFoodUtil. searchSuccess replaces or
 * appends rows according to page and then advances it, so every request must see the page the
 * previous reply left.
 */
package com.solsavel.ifooddelivery.logic.ui.home.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.database.SearchHistoryDataBaseSource
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomPopupWindow
import com.solsavel.ifooddelivery.application.ui.view.FiltratePopupWindow
import com.solsavel.ifooddelivery.application.ui.view.PopularHistoryPopupWindow
import com.solsavel.ifooddelivery.application.ui.view.sortInterface
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.SearchWrapView
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.presenter.SearchPresenter
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipFourEntity
import com.solsavel.ifooddelivery.logic.data.home.SearchResultEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.ui.home.adapter.AreaClickListener
import com.solsavel.ifooddelivery.logic.ui.home.adapter.CuisineClickListener
import com.solsavel.ifooddelivery.logic.ui.home.adapter.DiscountItemClickListener
import com.solsavel.ifooddelivery.logic.ui.home.adapter.SearchFoodRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.home.contract.SearchContract
import com.solsavel.ifooddelivery.logic.ui.home.listenerInterface.PHClickListener
import com.solsavel.ifooddelivery.logic.ui.home.util.PostSearchHistory
import com.solsavel.ifooddelivery.logic.ui.home.util.SearchFoodUtil
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.collection.OnMerchantClickListener
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeyUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.snpublic.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_search_food.*

/**
 * 搜索: by keyword (search_food_type 1, from the search bar) or by menu category (0, from the menu
 * grid and adverts), narrowed by sort, offer type, cuisine and area; results are paged.
 */
class SearchFoodActivity : BaseMvpActivity<SearchContract.View, SearchPresenter>(), SearchContract.View, PHClickListener,
        OnLoadMoreListener, DiscountItemClickListener, CuisineClickListener, AreaClickListener {

    // A non-empty menu id from the extra starts a category search as soon as onCreate ends.
    private var menuId = ""
    private var latitude: String? = null
    private var longitude: String? = null
    // Empty until searchKeyword sets it; searchParams leaves an empty keyword out of the request.
    private var keyword = ""
    // Null means the default sort, and the order key is then omitted.
    private var order: String? = null
    private var offerTypeId: String? = null
    private var cuisineId: String? = null
    private var areaId: String? = null
    // The last filter data, kept so the clear button can rebuild the lists without a new request.
    private var filters: InfoZipFourEntity? = null
    // The page the next request asks for. search sets it to 1, and each searchSuccess adds one.
    private var page = 1

    private lateinit var adapter: SearchFoodRecyclerViewAdapter
    private lateinit var sortPopup: CustomPopupWindow
    private lateinit var filtratePopup: FiltratePopupWindow
    private lateinit var popularHistoryPopup: PopularHistoryPopupWindow
    private lateinit var historyDataBase: SearchHistoryDataBaseSource

    override fun createPresenter(): SearchPresenter = SearchPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_food)
        menuId = intent.getStringExtra(StringKeys.menuIdKey) ?: ""
        // An extra of "0" or "null" falls back to LocationManager; when both are unusable, the
        // coordinate stays null and is left out of the request.
        latitude = coordinate(intent.getStringExtra(StringKeys.latKey), LocationManager.latitude)
        longitude = coordinate(intent.getStringExtra(StringKeys.lngKey), LocationManager.longitude)
        historyDataBase = SearchHistoryDataBaseSource(this)

        adapter = SearchFoodRecyclerViewAdapter(this, object : OnMerchantClickListener {
            override fun onItemClick(view: View, position: Int, merchant_id: String) {
                val intent = Intent(this@SearchFoodActivity, MerchantActivity::class.java)
                intent.putExtra(StringKeys.merchantsIdKey, merchant_id)
                intent.putExtra(StringKeys.latKey, latitude)
                intent.putExtra(StringKeys.lngKey, longitude)
                startActivity(intent)
            }
        })
        swipe_target.layoutManager = LinearLayoutManager(this)
        swipe_target.adapter = adapter
        swipeToLoadLayout.setOnLoadMoreListener(this)
        // Load-more stays off until a reply fills a whole page.
        swipeToLoadLayout.isLoadMoreEnabled = false

        sortPopup = CustomPopupWindow(this, object : sortInterface {
            override fun sortItemClick(string: String, position: Int) {
                tv_search_sort.text = string
                // Only sort rows 1, 3 and 4 send an order. Tapping row 3 sends "sales"; row 0 or 2
                // sends no order key.
                order = when (position) {
                    1 -> "min"
                    3 -> "sales"
                    4 -> "distance"
                    else -> null
                }
                // A new sort restarts the results at page 1.
                search()
            }
        }, 0)
        filtratePopup = FiltratePopupWindow(this)
        // Clearing resets the three ids and unchecks the lists but does not search; the sure
        // button does.
        filtratePopup.clear().setOnClickListener {
            offerTypeId = null
            cuisineId = null
            areaId = null
            filters?.let { initFilterLists(it) }
        }
        filtratePopup.sure().setOnClickListener {
            filtratePopup.dismiss()
            search()
        }
        popularHistoryPopup = PopularHistoryPopupWindow(this, this)

        iv_back.setOnClickListener { finish() }
        tv_search_sort.setOnClickListener { sortPopup.showPopupWindow(ll_search_bar) }
        tv_search_filtrate.setOnClickListener { filtratePopup.showPopupWindow(ll_search_bar) }
        tv_search.setOnClickListener { searchKeyword(et_search.text.toString()) }
        // Returning true only for the IME search action consumes that action; any other action
        // goes on to default handling.
        et_search.setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) searchKeyword(v.text.toString()) }
        }
        et_search.setOnClickListener { if (!popularHistoryPopup.isShowing) popularHistoryPopup.showPopupWindow(ll_search_top) }

        // The logged-in request asks for the first page of the user's history, sized like the
        // results.
        if (UserSession.isLoggedIn()) {
            val params = CommonParamsUtils.getCommonParams()
            params[StringKeys.pageKey] = "1"
            params[StringKeys.pageSizeKey] = CommonParamsUtils.PAGE_SIZE.toString()
            presenter?.getAllSearchMessage(UserSession.getLanguageId(), params)
        } else {
            // A guest's history is kept on the device.
            historyDataBase.getSearchHistory()
            presenter?.getUnLoginSearchMessage(UserSession.getLanguageId())
        }
        // A category search runs at once; a keyword search waits for the user.
        if (menuId.isNotEmpty()) search()
    }

    /**
     * The extra unless missing, "null" or "0" (no location), else the location held by LocationManager.
     */
    private fun coordinate(extra: String?, held: String?): String? =
            extra?.takeIf { it != "null" && it != "0" } ?: held?.takeIf { it != "null" && it != "0" }

    // Blank text is ignored. Otherwise the trimmed text, for example "  noodles " becomes
    // "noodles", is written back, stored in history (on the server when logged in, in the local
    // database for a guest), and then searched.
    private fun searchKeyword(text: String) {
        if (text.isBlank()) return
        keyword = text.trim()
        et_search.setText(keyword)
        val history = HistoryEntity(null, keyword)
        if (UserSession.isLoggedIn()) {
            PostSearchHistory.addHistory(mutableListOf(history), this)
        } else {
            historyDataBase.addSearchHistory(history, keyword)
        }
        search()
    }

    // Every new search starts from page 1 and hides the popular/history popup.
    private fun search() {
        page = 1
        popularHistoryPopup.dismiss()
        presenter?.search(searchParams())
    }

    // Uses page as the last success left it, so after the first reply it requests page 2 with the
    // same filters.
    override fun onLoadMore() {
        SearchFoodUtil.searchFood(searchParams(), this)
    }

    // Starts from the common params and adds page and page size. It then adds each of the eight
    // search keys only when its value is non-null and non-empty. With keyword "" and menuId "12",
    // for example, only the menu key is added among those two.
    private fun searchParams(): Map<String, String> {
        val params = CommonParamsUtils.getCommonParams()
        params[StringKeys.pageKey] = page.toString()
        params[StringKeys.pageSizeKey] = CommonParamsUtils.PAGE_SIZE.toString()
        mapOf(StringKeyUtil.KEY_WORD to keyword, StringKeys.menuIdKey to menuId, StringKeys.orderKey to order,
                StringKeyUtil.OFFER_TYPE_ID to offerTypeId, StringKeyUtil.CUISINE to cuisineId, StringKeyUtil.AREA_ID to areaId,
                StringKeys.latKey to latitude, StringKeys.lngKey to longitude)
                .forEach { (key, value) -> if (!value.isNullOrEmpty()) params[key] = value }
        return params
    }

    // A null reply counts as empty. Page 1 replaces the rows and later pages append them. With a
    // page size of 10, a reply of 7 rows turns load-more off. The empty notice shows only when no
    // rows remain at all.
    override fun searchSuccess(entity: SearchResultEntity?) {
        swipeToLoadLayout.isLoadingMore = false
        val list = entity?.list ?: mutableListOf()
        if (page == 1) adapter.storeList = list else adapter.storeList?.addAll(list)
        page += 1
        swipeToLoadLayout.isLoadMoreEnabled = list.size >= CommonParamsUtils.PAGE_SIZE
        adapter.notifyDataSetChanged()
        tv_search_none.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    // Repacks the four lists from the logged-in reply so both paths share initFilters; here the
    // history comes from the same reply.
    override fun infoZipSuccess(entity: InfoZipEntity) {
        initFilters(InfoZipFourEntity(entity.discountList, entity.cuisineList, entity.areaList, entity.popularList))
        popularHistoryPopup.historySearch(entity.historyList)
    }

    // Guest path: history comes from the local database's addList, not from the server.
    override fun infoZipFourSuccess(entity: InfoZipFourEntity) {
        initFilters(entity)
        popularHistoryPopup.historySearch(historyDataBase.addList)
    }

    // The popup opens only when neither a menu nor a keyword search is under way and the activity
    // is still alive; posting defers the show to the view's message queue.
    private fun initFilters(entity: InfoZipFourEntity) {
        filters = entity
        initFilterLists(entity)
        popularHistoryPopup.popularSearch(entity.popularList)
        if (menuId.isEmpty() && keyword.isEmpty() && !isFinishing) ll_search_top.post { popularHistoryPopup.showPopupWindow(ll_search_top) }
    }

    /**
     * New adapters, so nothing is selected.
     */
    private fun initFilterLists(entity: InfoZipFourEntity) {
        // Unchecking every item matches the ids cleared by the clear button, so the rebuilt views
        // show nothing selected.
        entity.discountList?.forEach { it.isChecked = false }
        entity.cuisineList?.forEach { it.isChecked = false }
        entity.areaList?.forEach { it.isChecked = false }
        filtratePopup.initDiscountView(entity.discountList, this)
        filtratePopup.initCuisineView(entity.cuisineList, this)
        filtratePopup.initAreaView(entity.areaList, this)
    }

    /**
     * With no location, a logged-in user's first saved address gives the coordinates.
     */
    override fun onAddressListSuccess(entity: AddressEntity?) {
        // Takes the first address that has both lat and lng, and does nothing if there is none. It
        // fills the coordinates only when one is still missing, and does not rerun the search.
        val address = entity?.list?.firstOrNull { it.lat != null && it.lng != null } ?: return
        if (latitude == null || longitude == null) {
            latitude = address.lat.toString()
            longitude = address.lng.toString()
        }
    }

    // The choice is only recorded; it reaches the server on the next search, such as the one the
    // sure button starts.
    override fun discountItemClick(view: View, position: Int, offer_type_id: String?) {
        offerTypeId = offer_type_id
    }

    override fun onCuisineItemClick(view: View, position: Int, cuisine_id: String?) {
        cuisineId = cuisine_id
    }

    override fun onAreaItemClick(view: View, position: Int, area_id: String?) {
        areaId = area_id
    }

    // A null name becomes "", which the blank check in searchKeyword ignores.
    override fun popularClick(id: String?, name: String?) = searchKeyword(name ?: "")

    override fun historyClick(search_history_id: String?, keyname: String?) = searchKeyword(keyname ?: "")

    // A logged-in user confirms through the presenter's dialog; a guest's local history is deleted
    // and the view is cleared at once.
    override fun clearClick(view: SearchWrapView) {
        if (UserSession.isLoggedIn()) {
            presenter?.showHistoryClearDialog(this, view)
        } else {
            historyDataBase.deleteAllSearchHistory()
            view.removeAllViews()
        }
    }

    // Once the server has stored the keyword, the history is reloaded so the popup shows it.
    override fun addHistorySuccess() {
        presenter?.history()
    }

    override fun addHistoryError(errMsgResId: Int?) = onError(errMsgResId)

    override fun historySuccess(list: List<HistoryEntity>?) = popularHistoryPopup.historySearch(list)

    override fun historyClearSuccess() {
    }

    override fun loadingDialogShow() = showLoadingProgress()

    override fun loadingDialogDisMiss() = dismissLoadingProgress()

    // Stops the load-more spinner so another pull can start; a null message id shows no toast.
    override fun onError(errMsgResId: Int?) {
        swipeToLoadLayout.isLoadingMore = false
        errMsgResId?.let { ToastUtil.showToastResId(this, it) }
    }

    // The popups are dismissed before super.onDestroy so their windows do not outlive the
    // activity; the history database is closed last among this screen's resources.
    override fun onDestroy() {
        popularHistoryPopup.dismiss()
        sortPopup.dismiss()
        filtratePopup.dismiss()
        SearchFoodUtil.onDestroy()
        PostSearchHistory.onDestroy()
        historyDataBase.close()
        super.onDestroy()
    }
}
