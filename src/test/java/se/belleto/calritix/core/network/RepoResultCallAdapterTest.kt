/*
 * Checks that a Retrofit service whose suspend methods return RepoResult maps each answer. A 200
 * becomes Success with the parsed body and the status, an HTTP error with an error JSON becomes
 * Error with the code and parsed RemoteErrorMessages, and an unreachable server becomes an Error
 * for which isNetworkError holds. Each test starts a JDK HttpServer on loopback and passes its URL
 * through the bank server URL system property. Teardown stops the server and clears the property.
 */
package se.belleto.calritix.core.network

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.http.GET
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError

class RepoResultCallAdapterTest {
    data class Balance(val amount: Int)

    interface BalanceService {
        @GET("balance")
        suspend fun balance(): RepoResult<Balance>
    }

    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port. The real port is then read from
        // server.address for the URL.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.start()
        System.setProperty(BelletoNetworkConfig.BANK_SERVER_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clears the property so later tests do not keep aiming at this stopped server.
        System.clearProperty(BelletoNetworkConfig.BANK_SERVER_URL_PROPERTY)
    }

    /**
     * Registers the /balance handler that the test's single call will hit. It must run before the
     * service is called.
     */
    private fun answer(status: Int, body: String) = server.createContext("/balance") { exchange ->
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        // Closing the body stream ends the exchange.
        exchange.responseBody.use { it.write(bytes) }
    }

    @Test
    fun okAnswerBecomesSuccess() = runBlocking {
        answer(200, """{"amount": 120}""")
        val result = createService(BalanceService::class.java).balance()
        assertEquals(RepoResult.Success(Balance(120), 200), result)
    }

    @Test
    fun httpErrorBecomesErrorWithServerMessages() = runBlocking {
        answer(401, """{"errorMessages": {"generalErrors": [{"code": "NOT_LOGGED_IN", "message": "Du är inte inloggad."}]}}""")
        val result = createService(BalanceService::class.java).balance() as RepoResult.Error<*>
        assertEquals(401, result.code)
        assertEquals("Du är inte inloggad.", (result.errorMessages as RemoteErrorMessages).generalErrors!!.single().message)
    }

    @Test
    fun unreachableServerBecomesNetworkError() = runBlocking {
        // The service is created while the server is still up, so the failure comes only from the
        // connection, not from setup.
        val service = createService(BalanceService::class.java)
        server.stop(0)
        val result = service.balance()
        assertTrue(result is RepoResult.Error && result.isNetworkError())
    }
}
