/*
 * Sends TDE requests through a fragment to a locally started bank server and checks which handler
 * of a recording fragment gets the outcome. Setup starts the server, points ApplicationContext at
 * the Robolectric application, starts a session whose link map holds one named link, and attaches
 * the fragment to a live activity. Teardown clears the session and stops the server. Each test
 * sends a request with a TdeRestCallback that carries a response class and an exchange id. It then
 * pumps the main looper until a handler fires and asserts on the status, the exchange id and, on
 * success, what the server stored.
 */
package se.belleto.calritix.common

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

/** A TDE request by link name goes to the bank server and its answer reaches the screen that sent it. */
@RunWith(RobolectricTestRunner::class)
class TdeRestCallbackTest {

    /** A screen that keeps what reaches its handlers. */
    class LoggingFragment : AwesomeFragment() {
        /**
         * All three start null. awaitAnswer polls answer and error, and both handlers write
         * exchangeId, so a test can check that the callback's id came back whichever path was
         * taken.
         */
        var answer: HttpResponse? = null
        var error: TdeErrorResponse? = null
        var exchangeId: String? = null

        override fun handleRestResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
            answer = response
            this.exchangeId = exchangeId
        }

        override fun onErrorResponse(error: TdeErrorResponse, exchangeId: String, bundledData: Bundle) {
            this.error = error
            this.exchangeId = exchangeId
        }
    }

    /**
     * Overrides the body so the POST carries the fields the server accepts. The refusal test sends
     * a plain TdeLinkRequest without this body, and the server answers 400 with a field error on
     * "stacktrace".
     */
    private class ClientErrorRequest(link: Link) : TdeRestRequest(link) {
        override val body: Any = mapOf("app" to "Sparbanken", "stacktrace" to "java.lang.IllegalStateException", "tag" to "Start")
    }

    private lateinit var server: BankServer
    private lateinit var fragment: LoggingFragment

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The tests resolve "LoggingClientError" through TdeLinkProvider from this session's
        // links, so the session has to be started before any test looks the link up.
        sessionStore.start(UserSession(links = mapOf("LoggingClientError" to Link(HttpMethod.POST, "logging/client-error"))))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = LoggingFragment()
        // commitNow attaches the fragment synchronously, so it is added to the activity before a
        // test calls sendRequest on it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "logging").commitNow()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun answerOfTheLinkReachesHandleRestResponse() {
        val link = TdeLinkProvider.getLink("LoggingClientError")!!

        fragment.sendRequest(ClientErrorRequest(link), TdeRestCallback(fragment, SimpleTdeRestResponse::class.java, 1, "exchangeIdLogError"))
        awaitAnswer()

        assertEquals("exchangeIdLogError", fragment.exchangeId)
        assertTrue(fragment.answer is SimpleTdeRestResponse)
        // A 204 with no content still reaches handleRestResponse as a SimpleTdeRestResponse rather
        // than an error.
        assertEquals(204, fragment.answer!!.httpStatusCode)
        // Reads the server's own state to prove the body arrived: the first clientErrorLogs entry
        // holds the "Start" tag from ClientErrorRequest.
        assertEquals("Start", server.state.data.getAsJsonArray("clientErrorLogs")[0].asJsonObject.get("tag").asString)
    }

    @Test
    fun refusedRequestReachesOnErrorResponseWithTheServersFieldError() {
        val link = TdeLinkProvider.getLink("LoggingClientError")!!

        fragment.sendRequest(TdeLinkRequest(link), TdeRestCallback(fragment, SimpleTdeRestResponse::class.java, 1, "exchangeIdLogError"))
        awaitAnswer()

        assertEquals(400, fragment.error!!.httpStatusCode)
        assertEquals("stacktrace", fragment.error!!.errorMessages!!.fields[0].field)
    }

    @Test
    fun successfulAnswerThatIsNoJsonReachesOnErrorResponse() {
        // Built directly instead of taken from the session, as a GET to a path whose answer is an
        // HTML page.
        val page = Link(HttpMethod.GET, "funds/info/rate-and-duration")

        fragment.sendRequest(TdeLinkRequest(page), TdeRestCallback(fragment, SimpleTdeRestResponse::class.java, 1, "exchangeIdInfoPage"))
        awaitAnswer()

        assertEquals("exchangeIdInfoPage", fragment.exchangeId)
        // A 200 whose body does not parse as JSON goes to onErrorResponse, with the raw body in
        // plainText.
        assertEquals(200, fragment.error!!.httpStatusCode)
        assertTrue(fragment.error!!.plainText!!.startsWith("<html>"))
    }

    /**
     * Each round sleeps 20 ms and then idles the main looper so callbacks posted from the network
     * thread can run. The loop stops at the first handler call or at the AWAIT_MILLIS deadline. On
     * timeout it returns quietly and the caller's assertions fail.
     */
    private fun awaitAnswer() {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (fragment.answer == null && fragment.error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
