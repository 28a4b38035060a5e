package com.solsavel.ifooddelivery.logic.biz.advertising

import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import com.solsavel.ifooddelivery.logic.ui.advertising.AdvertisingContact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubserver.Adverts
import stubserver.StubServer

/**
 * The launch advert over the app's network stack: TLS to the stand-in, the envelope, the error
 * mapping of RxUtils / RxSubUtils / ResponseException.
 */
class AdvertisingPresenterTest : AppTest() {

    private class View : AdvertisingContact.View {
        var done = false
        var entity: AdvertisingEntity? = null
        var error: Int? = null

        override fun advertisingSuccess(advertisingEntity: AdvertisingEntity?) {
            entity = advertisingEntity
            done = true
        }

        override fun showLoadingProgress() {}
        override fun dismissLoadingProgress() {}
        override fun onError(errMsgResId: Int?) {
            error = errMsgResId
            done = true
        }
    }

    private fun request(): View {
        val view = View()
        AdvertisingPresenter(view).advertising()
        waitFor { view.done }
        return view
    }

    @Test
    fun answersTheEnabledAdvertOrNone() {
        val advert = request().entity!!
        assertEquals("1", advert.type)
        assertEquals("1", advert.can_skip)
        assertEquals("3", advert.seconds)
        assertEquals(server.baseUrl().substringBefore("restful") + "pages/welcome.html", advert.url)

        val adverts = server.state().adverts
        val saved = ArrayList(adverts)
        synchronized(server.state()) { adverts.clear() }
        try {
            val none = request()
            assertNull(none.entity)
            assertNull(none.error)
        } finally {
            synchronized(server.state()) { adverts.addAll(saved) }
        }
    }

    @Test
    fun serverErrorCodesMapToTheirMessages() {
        server.route("GET", "ad/launch") { throw StubServer.ApiError("1016", "no data") }
        try {
            assertEquals(R.string.response_nonexistence_data, request().error)
        } finally {
            server.route("GET", "ad/launch") { Adverts.launch(server.state(), System.currentTimeMillis() / 1000) }
        }
    }
}
