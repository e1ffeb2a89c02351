/*
 * Checks that AppLogoutHelper.logout ends the local session at once, sends a DELETE with the
 * session's bearer token to the server's session endpoint, and starts the login activity with the
 * restart extra. A JDK HttpServer on loopback records each request as "METHOD header" in a queue
 * that the test reads with a timeout.
 */
package se.belleto.calritix.core.runtime

import bankserver.AWAIT_MILLIS
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore

@RunWith(RobolectricTestRunner::class)
class AppLogoutHelperTest {
    /**
     * Hands requests from the server's handler thread to the test thread. poll with a timeout
     * waits for the request to arrive.
     */
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Created and started when the test instance is built, before the test body sets the URL
     * property from its port.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/session") { exchange ->
            requests.add("${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Authorization")}")
            // A content length of -1 sends 204 with no body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(BelletoNetworkConfig.BANK_SERVER_URL_PROPERTY)
    }

    @Test
    fun logoutEndsTheSessionAtTheServerAndRestartsAtLogin() {
        // Set before logout runs, so the logout request goes to this server.
        System.setProperty(BelletoNetworkConfig.BANK_SERVER_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
        sessionStore.start(UserSession(token = "t-1", userId = "u-1"))

        AppLogoutHelper.logout()

        // The session is already inactive when logout returns, while the DELETE may arrive later.
        // That is why the next check polls with a timeout.
        assertFalse(sessionStore.currentSession().isActive())
        assertEquals("DELETE Bearer t-1", requests.poll(AWAIT_MILLIS, TimeUnit.MILLISECONDS))
        // Robolectric keeps the intent of the last started activity, here the restart into the
        // login screen.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.login.LoginActivity", started.component?.className)
        assertTrue(started.hasExtra(AppRestarter.restartExtraKey))
    }
}
