/*
 * request() builds a recording view, asks AdvertisingPresenter for the launch advert and waits
 * until a callback sets done. The test points the advert route at handlers that throw API error
 * codes, and then stops the server. The finally block restores the normal advert route, because
 * the server outlives this test and later tests expect adverts.
 */
package com.solsavel.ifooddelivery.logic.biz.advertising

import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import com.solsavel.ifooddelivery.logic.ui.advertising.AdvertisingContact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.Adverts
import stubserver.StubServer

/**
 * The error mapping of the app's network stack (RxUtils, RxSubUtils, ResponseException,
 * ExceptionHandle), through the launch advert's request.
 */
class AdvertisingPresenterTest : AppTest() {

    /**
     * Records the presenter's callbacks: entity on success, error and failed on failure. Both
     * paths set done, which ends the wait in request().
     */
    private class View : AdvertisingContact.View {
        var done = false
        var entity: AdvertisingEntity? = null
        var error: Int? = null
        var failed = false

        override fun advertisingSuccess(advertisingEntity: AdvertisingEntity?) {
            entity = advertisingEntity
            done = true
        }

        override fun showLoadingProgress() {}
        override fun dismissLoadingProgress() {}
        override fun onError(errMsgResId: Int?) {
            error = errMsgResId
            failed = true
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
    fun serverCodesAndTransportFailuresMapToMessages() {
        try {
            server.route("GET", "ad/launch") { throw StubServer.ApiError("1016", "no data") }
            assertEquals(R.string.response_nonexistence_data, request().error)
            // not signed in: no message of its own
            server.route("GET", "ad/launch") { throw StubServer.ApiError("1027", "token") }
            val signedOut = request()
            assertTrue(signedOut.failed)
            // Code 1027 reaches onError with a null resource id, so only failed shows that the
            // callback ran.
            assertNull(signedOut.error)
            // With the server stopped, the request fails in transport and maps to network_error.
            // withServerDown restarts the server on the same port afterwards.
            withServerDown { assertEquals(R.string.network_error, request().error) }
        } finally {
            server.route("GET", "ad/launch") { Adverts.launch(server.state(), System.currentTimeMillis() / 1000) }
        }
    }
}
